CREATE USER sa PASSWORD 'pw' ADMIN;
CREATE SCHEMA sys;
CREATE TABLE sys.databases(name VARCHAR(64), database_id INT, state INT, compatibility_level INT);
INSERT INTO sys.databases VALUES('master', 1, 0, 150), ('sales', 5, 0, 150), ('hr', 6, 0, 150), ('old', 7, 6, 150);
CREATE TABLE serverproperty(name VARCHAR(64), value VARCHAR(64));
INSERT INTO serverproperty VALUES('ProductVersion', '15.0.2000.5'), ('ProductLevel', 'RTM'), ('Edition', 'Standard Edition');
CREATE TABLE sys.database_files(name VARCHAR(64), physical_name VARCHAR(200), type INT, size INT, max_size INT, spaceused INT);
INSERT INTO sys.database_files VALUES('master', 'C:\data\master.mdf', 0, 640, -1, 320), ('mastlog', 'C:\data\mastlog.ldf', 1, 256, -1, 100);
CREATE TABLE sys.master_files(database_id INT, file_id INT, type_desc VARCHAR(60), name VARCHAR(64), physical_name VARCHAR(260));
INSERT INTO sys.master_files VALUES(1, 1, 'ROWS', 'master', 'C:\data\master.mdf'), (1, 2, 'LOG', 'mastlog', 'C:\data\mastlog.ldf'),
  (5, 1, 'ROWS', 'sales', 'D:\data\sales.mdf'), (5, 3, 'ROWS', 'sales2', 'D:\data\sales2.ndf');
CREATE TABLE sys.dm_io_virtual_file_stats(database_id INT, file_id INT, num_of_reads BIGINT, num_of_bytes_read BIGINT, io_stall_read_ms BIGINT,
  num_of_writes BIGINT, num_of_bytes_written BIGINT, io_stall_write_ms BIGINT, io_stall BIGINT, size_on_disk_bytes BIGINT);
INSERT INTO sys.dm_io_virtual_file_stats VALUES(1, 1, 100, 819200, 40, 10, 81920, 5, 45, 5242880), (1, 2, 5, 4096, 1, 50, 409600, 20, 21, 2097152),
  (5, 1, 2000, 16384000, 900, 400, 3276800, 300, 1200, 104857600), (5, 3, 10, 81920, 2, 1, 8192, 1, 3, 10485760);

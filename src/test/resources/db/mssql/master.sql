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
INSERT INTO serverproperty VALUES('@@spid', '60');
CREATE SCHEMA master;
CREATE TABLE master.sysprocesses(spid INT, kpid INT, blocked INT, waittype VARCHAR(6), waittime BIGINT, lastwaittype VARCHAR(32), status VARCHAR(30),
  net_library VARCHAR(12), hostname VARCHAR(128), loginame VARCHAR(128), cpu INT, physical_io BIGINT, ecid INT, cmd VARCHAR(32));
INSERT INTO master.sysprocesses VALUES(1, 0, 0, '0x0000', 0, 'SLEEP_TASK', 'background', '', '', 'sa', 10, 0, 0, 'LAZY WRITER'),
  (52, 4101, 0, '0x0000', 0, 'MISCELLANEOUS', 'sleeping', 'TCP/IP', 'web1', 'app', 120, 33, 0, 'AWAITING COMMAND'),
  (53, 4102, 52, '0x0003', 15000, 'LCK_M_X', 'suspended', 'TCP/IP', 'web2', 'app', 5, 2, 0, 'UPDATE'),
  (54, 4103, 0, '0x0000', 0, 'CXPACKET', 'running', 'TCP/IP', 'batch7', 'etl', 900, 410, 0, 'SELECT'),
  (60, 4104, 0, '0x0000', 0, 'MISCELLANEOUS', 'running', 'TCP/IP', 'agent', 'sa', 1, 0, 0, 'SELECT');
CREATE TABLE sys.dm_exec_sessions(session_id INT, logical_reads BIGINT, reads BIGINT);
INSERT INTO sys.dm_exec_sessions VALUES(52, 800, 30), (53, 40, 2), (54, 9000, 400), (60, 1, 0);

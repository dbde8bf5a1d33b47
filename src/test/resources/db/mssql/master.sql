CREATE USER sa PASSWORD 'pw' ADMIN;
CREATE SCHEMA sys;
CREATE TABLE sys.databases(name VARCHAR(64), database_id INT, state INT, compatibility_level INT);
INSERT INTO sys.databases VALUES('master', 1, 0, 150), ('sales', 5, 0, 150), ('hr', 6, 0, 150), ('old', 7, 6, 150);
CREATE TABLE serverproperty(name VARCHAR(64), value VARCHAR(64));
INSERT INTO serverproperty VALUES('ProductVersion', '15.0.2000.5'), ('ProductLevel', 'RTM'), ('Edition', 'Standard Edition');
CREATE TABLE sys.database_files(name VARCHAR(64), physical_name VARCHAR(200), type INT, size INT, max_size INT, spaceused INT);
INSERT INTO sys.database_files VALUES('master', 'C:\data\master.mdf', 0, 640, -1, 320), ('mastlog', 'C:\data\mastlog.ldf', 1, 256, -1, 100);

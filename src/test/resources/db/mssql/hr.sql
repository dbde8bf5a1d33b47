CREATE USER sa PASSWORD 'pw' ADMIN;
CREATE SCHEMA sys;
CREATE TABLE sys.database_files(name VARCHAR(64), physical_name VARCHAR(200), type INT, size INT, max_size INT, spaceused INT);
INSERT INTO sys.database_files VALUES('hr', 'D:\data\hr.mdf', 0, 2560, 25600, 640), ('hr2', 'D:\data\hr2.ndf', 0, 1280, -1, 128), ('hr_log', 'D:\data\hr.ldf', 1, 1280, -1, 12);

CREATE USER sa PASSWORD 'pw' ADMIN;
CREATE SCHEMA sys;
CREATE TABLE sys.database_files(name VARCHAR(64), physical_name VARCHAR(200), type INT, size INT, max_size INT, spaceused INT);
INSERT INTO sys.database_files VALUES('sales', 'D:\data\sales.mdf', 0, 12800, 25600, 6400), ('sales2', 'D:\data\sales2.ndf', 0, 1280, -1, 128), ('sales_log', 'D:\data\sales.ldf', 1, 1280, -1, 12);

CREATE USER system PASSWORD 'manager' ADMIN;
CREATE TABLE v$tablespace(ts# INT, name VARCHAR(30));
INSERT INTO v$tablespace VALUES(0, 'SYSTEM'), (4, 'USERS'), (6, 'FULL');
CREATE TABLE v$datafile(file# INT, ts# INT, name VARCHAR(200));
INSERT INTO v$datafile VALUES(1, 0, '/u01/oradata/ORCL/system01.dbf'), (4, 4, '/u01/oradata/ORCL/users01.dbf'), (5, 4, '/u01/oradata/ORCL/users02.dbf'), (6, 6, '/u01/oradata/ORCL/full01.dbf');
CREATE TABLE v$filestat(file# INT, phyrds BIGINT, phywrts BIGINT);
INSERT INTO v$filestat VALUES(1, 1000, 200), (4, 500, 50), (5, 300, 30), (6, 70, 7);
CREATE TABLE dba_data_files(file_id INT, file_name VARCHAR(200), tablespace_name VARCHAR(30), blocks DECIMAL(20), bytes DECIMAL(20), maxbytes DECIMAL(20));
INSERT INTO dba_data_files VALUES(1, '/u01/oradata/ORCL/system01.dbf', 'SYSTEM', 1000, 8192000, 34359721984), (4, '/u01/oradata/ORCL/users01.dbf', 'USERS', 600, 4915200, 0),
  (5, '/u01/oradata/ORCL/users02.dbf', 'USERS', 400, 3276800, 10485760), (6, '/u01/oradata/ORCL/full01.dbf', 'FULL', 200, 1638400, 0);
CREATE TABLE dba_free_space(tablespace_name VARCHAR(30), file_id INT, blocks DOUBLE, bytes DOUBLE);
INSERT INTO dba_free_space VALUES('SYSTEM', 1, 100, 819200), ('USERS', 4, 150, 1228800), ('USERS', 5, 100, 819200);

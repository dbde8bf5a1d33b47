CREATE USER system PASSWORD 'manager' ADMIN;
CREATE SCHEMA sys;
CREATE TABLE sys.deferror(deferred_tran_id VARCHAR(22), origin_tran_db VARCHAR(128), origin_tran_id VARCHAR(22), callno INT, destination VARCHAR(128),
  start_time TIMESTAMP, error_number INT, error_msg VARCHAR(2000), receiver VARCHAR(30));
INSERT INTO sys.deferror VALUES('2.14.1503', 'SITEA.WORLD', '2.14.1503', 0, 'SITEB.WORLD', TIMESTAMP '2024-03-01 10:15:00', 1, 'ORA-00001: unique constraint violated', 'REPADMIN'),
  ('3.2.877', 'SITEA.WORLD', '3.2.877', 1, 'SITEB.WORLD', TIMESTAMP '2024-03-01 11:00:05', 1403, 'ORA-01403: no data found', 'REPADMIN');
CREATE TABLE sys.defcall(deferred_tran_id VARCHAR(22), callno INT, schemaname VARCHAR(30), packagename VARCHAR(30), procname VARCHAR(30));
INSERT INTO sys.defcall VALUES('2.14.1503', 0, 'SCOTT', 'EMP$RP', 'REP_INSERT'), ('3.2.877', 1, 'SCOTT', 'DEPT$RP', 'REP_UPDATE');

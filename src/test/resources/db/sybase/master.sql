CREATE USER sa PASSWORD 'pw' ADMIN;
CREATE SCHEMA master; SET SCHEMA master;
CREATE TABLE sysprocesses(spid INT, kpid INT, enginenum INT, dbid INT, tran_name VARCHAR(64), suid INT, program_name VARCHAR(30), hostname VARCHAR(30), cpu INT, physical_io INT, memusage INT,
  loggedindatetime TIMESTAMP, blocked INT, time_blocked INT, status VARCHAR(12), cmd VARCHAR(30));
CREATE TABLE syslogins(suid INT, name VARCHAR(30));
INSERT INTO syslogins VALUES(1, 'sa'), (3, 'app');
INSERT INTO sysprocesses VALUES
 (20, 1310740, 0, 4, '$user_transaction', 3, 'isql', 'web1', 600, 10, 4, DATEADD(SECOND, -600, CURRENT_TIMESTAMP), 0, 0, 'running', 'SELECT'),
 (21, 1376277, 1, 4, '', 3, 'isql', 'web2', 300, 20, 4, DATEADD(SECOND, -300, CURRENT_TIMESTAMP), 0, 0, 'sleeping', 'AWAITING COMMAND'),
 (22, 1441814, 0, 4, '$upd', 1, 'billing', 'app1', 100, 5, 2, DATEADD(SECOND, -1000, CURRENT_TIMESTAMP), 20, 30, 'lock sleep', 'UPDATE'),
 (5, 327685, 0, 1, '', 1, '', '', 0, 0, 0, DATEADD(SECOND, -9000, CURRENT_TIMESTAMP), 0, 0, 'sleeping', 'CHECKPOINT SLEEP');
CREATE TABLE sysdatabases(dbid INT, name VARCHAR(30));
INSERT INTO sysdatabases VALUES(1, 'master'), (4, 'sales');

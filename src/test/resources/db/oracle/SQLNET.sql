CREATE USER scott PASSWORD 'tiger' ADMIN;
CREATE TABLE v$instance(version VARCHAR(20)); INSERT INTO v$instance VALUES('19.0.0.0');
CREATE TABLE v$database(name VARCHAR(20), db_unique_name VARCHAR(20), database_role VARCHAR(20), open_mode VARCHAR(20), dataguard_broker VARCHAR(10), cdb VARCHAR(3));
INSERT INTO v$database VALUES('SQLNET', 'SQLNET', 'PRIMARY', 'READ WRITE', 'DISABLED', 'NO');
CREATE SCHEMA sys;
CREATE TABLE sys.v_$sqlarea(address VARCHAR(16), parsing_user_id INT, executions DECIMAL(20), loads DECIMAL(20), disk_reads DECIMAL(20), buffer_gets DECIMAL(20),
  rows_processed DECIMAL(20), cpu_time DECIMAL(20), elapsed_time DECIMAL(20), sql_id VARCHAR(13), hash_value DECIMAL(20), plan_hash_value DECIMAL(20));
INSERT INTO sys.v_$sqlarea VALUES('00000000A1B2C3D4', 54, 120, 1, 9000, 40000, 1200, 2500000, 4000000, 'a1', 1, 11),
  ('00000000E5F6A7B8', 54, 30, 2, 100, 800, 30, 50000, 90000, 'b2', 2, 22), ('00000000C0FFEE00', 0, 5, 1, 99999, 5, 5, 1000, 1000, 'c3', 3, 33);
CREATE TABLE dba_users(user_id INT, username VARCHAR(30));
INSERT INTO dba_users VALUES(0, 'SYS'), (54, 'SCOTT');
CREATE TABLE v$sql_plan(address VARCHAR(16), sql_id VARCHAR(13), hash_value DECIMAL(20), plan_hash_value DECIMAL(20), id INT, cpu_cost DECIMAL(20), io_cost DECIMAL(20));
INSERT INTO v$sql_plan VALUES('00000000A1B2C3D4', 'a1', 1, 11, 0, 700000, 300), ('00000000A1B2C3D4', 'a1', 1, 11, 1, 300000, 200),
  ('00000000E5F6A7B8', 'b2', 2, 22, 0, NULL, 4), ('00000000C0FFEE00', 'c3', 3, 33, 0, 1, 1);
CREATE TABLE v$sqltext(address VARCHAR(16), piece INT, sql_text VARCHAR(64));
INSERT INTO v$sqltext VALUES('00000000A1B2C3D4', 1, ' FROM emp WHERE sal > 1000'), ('00000000A1B2C3D4', 0, 'SELECT ename'),
  ('00000000E5F6A7B8', 0, 'UPDATE dept SET loc = ''X''');

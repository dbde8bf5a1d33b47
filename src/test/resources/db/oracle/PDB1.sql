CREATE USER system PASSWORD 'manager' ADMIN;
CREATE TABLE v$instance(version VARCHAR(20)); INSERT INTO v$instance VALUES('19.0.0.0');
CREATE TABLE v$database(name VARCHAR(20), db_unique_name VARCHAR(20), database_role VARCHAR(20), open_mode VARCHAR(20), dataguard_broker VARCHAR(10), cdb VARCHAR(3));
INSERT INTO v$database VALUES('CDB1', 'CDB1', 'PRIMARY', 'READ WRITE', 'DISABLED', 'YES');
CREATE TABLE v$containers(con_id INT, name VARCHAR(30)); INSERT INTO v$containers VALUES(3, 'PDB1');
CREATE TABLE v$sysstat(statistic# INT, name VARCHAR(64), value BIGINT);
INSERT INTO v$sysstat VALUES(6, 'user commits', 1000), (7, 'user rollbacks', 12), (8, 'transaction rollbacks', 40);

CREATE USER db2inst1 PASSWORD 'db2pw' ADMIN;
CREATE SCHEMA sysibmadm;
CREATE TABLE sysibmadm.snapdyn_sql(num_executions BIGINT, total_exec_time BIGINT, total_usr_cpu_time BIGINT, total_sys_cpu_time BIGINT,
  direct_reads BIGINT, direct_writes BIGINT, stmt_text VARCHAR(200));
INSERT INTO sysibmadm.snapdyn_sql VALUES(120, 40, 30, 2, 500, 0, 'SELECT * FROM orders'), (3, 95, 12, 9, 20, 800, 'INSERT INTO audit SELECT * FROM log'),
  (50, 5, 1, 1, 0, 0, 'VALUES CURRENT DATE');

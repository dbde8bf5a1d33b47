CREATE USER system PASSWORD 'manager' ADMIN;
CREATE TABLE gv$sysstat(inst_id INT, name VARCHAR(64), value BIGINT);
INSERT INTO gv$sysstat VALUES(1, 'gc cr blocks received', 400), (1, 'gc cr block receive time', 100), (1, 'user commits', 7),
  (2, 'gc cr blocks received', 50), (2, 'gc cr block receive time', 200);

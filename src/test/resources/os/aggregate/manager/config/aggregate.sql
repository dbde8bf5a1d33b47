-- SystemTest rows of the farm's servers, measured a few seconds ago; web3 is not in the farm
CREATE TABLE IF NOT EXISTS SystemTest (trgt_host VARCHAR(64), port_no VARCHAR(16), site_name VARCHAR(64), info VARCHAR(128),
  msmt_time TIMESTAMP, cpu_util DOUBLE, free_mem DOUBLE);
DELETE FROM SystemTest;
INSERT INTO SystemTest VALUES
  ('web1', 'NULL', 'NULL', '+Summary', DATEADD('SECOND', -5, LOCALTIMESTAMP), 20, 512),
  ('web2', 'NULL', 'NULL', '+Summary', DATEADD('SECOND', -5, LOCALTIMESTAMP), 60, 1024),
  ('web3', 'NULL', 'NULL', '+Summary', DATEADD('SECOND', -5, LOCALTIMESTAMP), 99, 64);

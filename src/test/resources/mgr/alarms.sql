-- A person's rows for the manager database (after db/eg_manager.sql)
INSERT INTO current_alarms VALUES ('101', 'web1:80', 'Web_server', 'WEB_SERVER',
    '127.0.0.1:80|web1+/index.html|HttpTest|Response_time|web1', 'HIGH', '2024-03-05 10:15:30');
INSERT INTO current_alarms VALUES ('102', 'db1:1521', 'Oracle', 'ORACLE_SESSIONS',
    'NULL|db1+|OraSessionTest|Sessions|db1,NULL|db1+ORCL|OraSessionTest|Active_sessions|db1', 'HIGH', '2024-03-05 10:16:00');
INSERT INTO current_alarms VALUES ('103', 'box', 'Generic', 'OPERATING_SYSTEM',
    'NULL|box+/var|DiskSpaceTest|Percent_usage|box', 'LOW', '2024-03-05 10:17:00');
INSERT INTO tt_id_mapping VALUES ('90', 'TT-0090');

-- The tables of the eG manager database (PostgreSQL) that com.zenrero.util.EgAlarmsUtil,
-- com.zenrero.util.EgTTUtils and com.eg.EgConfigDbInfo read and write.
-- Load it with: psql -h 127.0.0.1 -U eg -d eg -f db/eg_manager.sql

-- The open alarms (EgDbAdapterUI.TTManagergetAllAlarms). problem_desc holds one or more
-- "site|component+descriptor|test|measure|measurement host" entries separated by commas;
-- priority is HIGH, INTERMEDIATE or LOW.
DROP TABLE IF EXISTS current_alarms;
CREATE TABLE current_alarms (
    alarm_id     varchar(32) PRIMARY KEY,
    comp_name    varchar(256),
    comp_type    varchar(128),
    layer_name   varchar(128),
    problem_desc varchar(4000),
    priority     varchar(16),
    msmt_time    timestamp
);

-- Which trouble ticket was opened for which alarm (EgTTUtils; the table named by
-- DB_table_name under [EG_<system>_MISC_PROPS] of manager/config/eg_tt.ini).
DROP TABLE IF EXISTS tt_id_mapping;
CREATE TABLE tt_id_mapping (
    alarm_id varchar(32),
    tt_id    varchar(64)
);

-- Configuration files kept in the database in chunks (EgConfigDbInfo): name, chunk number, text.
DROP TABLE IF EXISTS config_data;
CREATE TABLE config_data (
    file_name varchar(256),
    seq       integer,
    chunk     varchar(4000)
);

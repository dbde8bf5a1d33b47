CREATE USER db2inst1 PASSWORD 'db2pw' ADMIN;
CREATE TABLE snap_get_dbm(dbpartitionnum INT, post_threshold_sorts BIGINT, piped_sorts_requested BIGINT, piped_sorts_accepted BIGINT, post_threshold_hash_joins BIGINT);
INSERT INTO snap_get_dbm VALUES(0, 100, 50, 40, 10), (1, 200, 80, 80, 20);
CREATE TABLE serverproperty(name VARCHAR(64), value VARCHAR(64));
INSERT INTO serverproperty VALUES('CURRENT SERVER', 'SAMPLE');

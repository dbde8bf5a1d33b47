CREATE USER informix PASSWORD 'in4mix' ADMIN;
CREATE TABLE sysdatabases(rowid INT, name VARCHAR(128), owner VARCHAR(32));
INSERT INTO sysdatabases VALUES(257, 'stores', 'informix'), (258, 'sales', 'informix');
CREATE TABLE syssessions(sid INT, username VARCHAR(32), hostname VARCHAR(64), connected BIGINT);
INSERT INTO syssessions VALUES(41, 'alice', 'pc7', 1700000000), (45, 'bob', 'pc9', 1700003600), (50, 'carol', 'pc3', 1700007200);
CREATE TABLE syslocks(owner INT, tabname VARCHAR(128), rowidlk INT, type VARCHAR(4));
INSERT INTO syslocks VALUES(41, 'sysdatabases', 257, 'S'), (45, 'sysdatabases', 258, 'S'), (45, 'orders', 12, 'X');
CREATE TABLE sysseswts(sid INT, reason VARCHAR(32), numwaits INT, cumtime BIGINT);
INSERT INTO sysseswts VALUES(41, 'lock', 3, 2500000), (45, 'buffer', 9, 9000000);

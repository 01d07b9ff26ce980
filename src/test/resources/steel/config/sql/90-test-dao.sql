-- Test table of the DAO tests (steel.dao.hibernate.DaoTestItem), with committed seed rows.
CREATE TABLE t_dao_test_item (id NUMBER(19) NOT NULL PRIMARY KEY, name VARCHAR2(40), category VARCHAR2(10), qty NUMBER(10), status VARCHAR2(10), create_time TIMESTAMP);
CREATE SEQUENCE id_dao_test_item START WITH 100;
INSERT INTO t_dao_test_item VALUES (1, 'apple', 'A', 10, 'N', TIMESTAMP '2026-01-10 10:00:00');
INSERT INTO t_dao_test_item VALUES (2, 'apricot', 'A', 20, 'N', TIMESTAMP '2026-01-11 08:00:00');
INSERT INTO t_dao_test_item VALUES (3, 'banana', 'B', 30, 'N', TIMESTAMP '2026-01-11 23:59:00');
INSERT INTO t_dao_test_item VALUES (4, 'cherry', 'C', 40, 'N', TIMESTAMP '2026-01-12 09:00:00');
INSERT INTO t_dao_test_item VALUES (5, 'date', 'B', 50, 'N', NULL);

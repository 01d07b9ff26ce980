-- Table rolled by the table roller of the cut-off tests (steel/share/batch/batch-test.xml).
CREATE TABLE t_roll_test (id NUMBER(10), created DATE, note VARCHAR2(16));

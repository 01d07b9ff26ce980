create table t_meta_test (id_meta_test number(19) primary key, name varchar2(10) not null, amount number(8,2), code varchar2(4), status varchar2(1));
create table t_meta_test_item (id_meta_test_item number(19) primary key, id_meta_test number(19) not null, code varchar2(4) not null);
insert into t_dict (class_code, name) values ('META_TEST_STATUS', 'Meta test status');
insert into t_dict_code_map (class_code, code, name) values ('META_TEST_STATUS', 'A', 'Active');
insert into t_dict_code_map (class_code, code, name) values ('META_TEST_STATUS', 'C', 'Closed');

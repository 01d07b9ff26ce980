INSERT INTO t_dict (class_code, name) VALUES ('web.status', 'Status');
INSERT INTO t_dict_code_map (class_code, code, name) VALUES ('web.status', 'N', 'New');
INSERT INTO t_dict_code_map (class_code, code, name) VALUES ('web.status', 'D', 'Done');

-- Reference data the programs read and cannot run without (loaded by bin/services after schema.sql).

-- Status codes and names, per (ddbj_table, ddbj_field), as the code uses them.
insert into status (ddbj_table, ddbj_field, st_id, st_name) values
    ('manager', 'status', 1001, 'private'),
    ('manager', 'status', 1002, 'public'),
    ('manager', 'status', 1003, 'unregistered'),
    ('manager', 'status', 1004, 'suppressed'),
    ('manager', 'status', 1005, 'secondary'),
    ('manager', 'status', 1006, 'killed'),
    ('manager', 'hup_request', 1, 'HUP'),
    ('manager', 'hup_request', 2, 'Non-HUP'),
    ('manager', 'datatype', 1000, 'normal'),
    ('manager', 'datatype', 1001, 'WGS'),
    ('manager', 'datatype', 1002, 'TPA'),
    ('manager', 'datatype', 1003, 'MGA'),
    ('manager', 'datatype', 1004, 'TLS'),
    ('manager', 'datatype', 1005, 'TSA'),
    ('manager', 'datatype', 1006, 'TPA-WGS'),
    ('manager', 'datatype', 1007, 'TPA-TSA'),
    ('manager', 'datatype', 1008, 'TPA-TLS'),
    ('dataflow', 'status', 1001, 'Submission received'),
    ('dataflow', 'status', 1003, 'Acknowledgement sent'),
    ('dataflow', 'status', 1004, 'Data set for release'),
    ('dataflow', 'status', 1012, 'Response from submitter'),
    ('dataflow', 'status', 1042, 'Waiting for release'),
    ('dataflow', 'status', 1043, 'HUP flat file requested'),
    ('dataflow', 'status', 1055, 'Notice to submitter'),
    ('dataflow', 'status', 1060, 'Entry secondarized'),
    ('reference', 'status', 1001, 'Unpublished'),
    ('reference', 'status', 1003, 'Published'),
    ('reference', 'status', 1004, 'In Press'),
    ('reference', 'status', 1008, 'Published Only in DataBase'),
    ('reference', 'status', 1012, 'Pure E-pub'),
    ('reference', 'status', 1014, 'In Press with E-pub'),
    ('submitter', 'status', 1001, 'Submitter'),
    ('submission', 'medium', 1013, 'SAKURA'),
    ('submission', 'medium', 1014, 'FEXCEL'),
    ('submission', 'medium', 1016, 'Sequin'),
    ('submission', 'medium', 1017, 'Web_submission'),
    ('dict_publication', 'pb_type', 1001, 'Journal'),
    ('project', 'project_type', 1001, 'project'),
    ('project', 'project_type', 1002, 'bioproject'),
    ('project', 'project_type', 1003, 'biosample'),
    ('project', 'project_type', 1004, 'sequence read archive');

-- Id counters: ddbj_id hands out every *_id (last_id is the last one given).
insert into ddbj_id (id_name, last_id) values
    ('ac_id', 0),
    ('ad_id', 0),
    ('cm_id', 0),
    ('da_id', 0),
    ('df_id', 0),
    ('dk_id', 0),
    ('dt_id', 0),
    ('ft_id', 0),
    ('gp_id', 0),
    ('jr_id', 0),
    ('kf_id', 0),
    ('kq_id', 0),
    ('ll_id', 0),
    ('ml_id', 0),
    ('nf_id', 0),
    ('ow_id', 0),
    ('pb_id', 0),
    ('pr_id', 0),
    ('qf_id', 0),
    ('rf_id', 0),
    ('sb_id', 0),
    ('se_id', 0),
    ('sp_id', 0),
    ('tt_id', 0),
    ('tx_id', 0),
    ('uf_id', 0),
    ('uo_id', 0),
    ('ut_id', 0);

-- Accession prefixes (family DDBJ) and protein id prefixes.
insert into ddbj_acc (initial, family, digit, last_id) values
    ('AB', 'DDBJ', 6, 0),
    ('AP', 'DDBJ', 6, 0),
    ('LC', 'DDBJ', 6, 0);

insert into ddbj_pro (family, initial, digit, last_id) values
    ('DDBJ', 'BAA', 5, 0),
    ('DDBJ', 'BAB', 5, 0);

-- Work-table pool for TMP_TABLE_MANAGER (ddbj.temptable): ten tables of each type, free (m_date null).
-- 1000: ac_id list; 1100: any id list; 1200: accessions with their order; 1202: accessions.
create table tmp_acid_01 (ac_id bigint);
create table tmp_acid_02 (ac_id bigint);
create table tmp_acid_03 (ac_id bigint);
create table tmp_acid_04 (ac_id bigint);
create table tmp_acid_05 (ac_id bigint);
create table tmp_acid_06 (ac_id bigint);
create table tmp_acid_07 (ac_id bigint);
create table tmp_acid_08 (ac_id bigint);
create table tmp_acid_09 (ac_id bigint);
create table tmp_acid_10 (ac_id bigint);
create table tmp_anyid_01 (anyid bigint);
create table tmp_anyid_02 (anyid bigint);
create table tmp_anyid_03 (anyid bigint);
create table tmp_anyid_04 (anyid bigint);
create table tmp_anyid_05 (anyid bigint);
create table tmp_anyid_06 (anyid bigint);
create table tmp_anyid_07 (anyid bigint);
create table tmp_anyid_08 (anyid bigint);
create table tmp_anyid_09 (anyid bigint);
create table tmp_anyid_10 (anyid bigint);
create table tmp_accorder_01 (accession text, t_order integer);
create table tmp_accorder_02 (accession text, t_order integer);
create table tmp_accorder_03 (accession text, t_order integer);
create table tmp_accorder_04 (accession text, t_order integer);
create table tmp_accorder_05 (accession text, t_order integer);
create table tmp_accorder_06 (accession text, t_order integer);
create table tmp_accorder_07 (accession text, t_order integer);
create table tmp_accorder_08 (accession text, t_order integer);
create table tmp_accorder_09 (accession text, t_order integer);
create table tmp_accorder_10 (accession text, t_order integer);
create table tmp_acc_01 (accession text);
create table tmp_acc_02 (accession text);
create table tmp_acc_03 (accession text);
create table tmp_acc_04 (accession text);
create table tmp_acc_05 (accession text);
create table tmp_acc_06 (accession text);
create table tmp_acc_07 (accession text);
create table tmp_acc_08 (accession text);
create table tmp_acc_09 (accession text);
create table tmp_acc_10 (accession text);
insert into tmp_table_manager (tablename, tabletype) values
    ('tmp_acid_01', 1000),
    ('tmp_acid_02', 1000),
    ('tmp_acid_03', 1000),
    ('tmp_acid_04', 1000),
    ('tmp_acid_05', 1000),
    ('tmp_acid_06', 1000),
    ('tmp_acid_07', 1000),
    ('tmp_acid_08', 1000),
    ('tmp_acid_09', 1000),
    ('tmp_acid_10', 1000),
    ('tmp_anyid_01', 1100),
    ('tmp_anyid_02', 1100),
    ('tmp_anyid_03', 1100),
    ('tmp_anyid_04', 1100),
    ('tmp_anyid_05', 1100),
    ('tmp_anyid_06', 1100),
    ('tmp_anyid_07', 1100),
    ('tmp_anyid_08', 1100),
    ('tmp_anyid_09', 1100),
    ('tmp_anyid_10', 1100),
    ('tmp_accorder_01', 1200),
    ('tmp_accorder_02', 1200),
    ('tmp_accorder_03', 1200),
    ('tmp_accorder_04', 1200),
    ('tmp_accorder_05', 1200),
    ('tmp_accorder_06', 1200),
    ('tmp_accorder_07', 1200),
    ('tmp_accorder_08', 1200),
    ('tmp_accorder_09', 1200),
    ('tmp_accorder_10', 1200),
    ('tmp_acc_01', 1202),
    ('tmp_acc_02', 1202),
    ('tmp_acc_03', 1202),
    ('tmp_acc_04', 1202),
    ('tmp_acc_05', 1202),
    ('tmp_acc_06', 1202),
    ('tmp_acc_07', 1202),
    ('tmp_acc_08', 1202),
    ('tmp_acc_09', 1202),
    ('tmp_acc_10', 1202);

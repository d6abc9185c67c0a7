-- The PostgreSQL schema of every table the code names (loaded by bin/services into a fresh database).
-- Plain tables in schema public: they serve both the tools' %AUTH_ID_META (schema option "public")
-- and the application server's -DAUTH_ID (default PUBLIC, folded to public), and the umss DAOs'
-- bare names. Ids are bigint, status codes and orders integer, dates timestamp, long texts text;
-- columns the code writes as bytes (setBytes, HiRDBLongText/HiRDBBinary) are bytea.

-- Entries and flow
create table entry (
    ac_id bigint primary key,
    accession text,
    locus text,
    molecule_type text,
    segment_number integer,
    segment_total integer,
    topology integer,
    nucleotides text,
    origin text,
    last_update timestamp,
    seq_version integer,
    seq_len integer
);
create index entry_accession on entry (accession);

create table accession (
    ac_id bigint,
    accession text,
    t_order integer
);
create index accession_ac_id on accession (ac_id);
create index accession_accession on accession (accession);

create table manager (
    ac_id bigint primary key,
    ow_id bigint,
    status integer,
    div_status integer,
    datatype integer,
    hup_request integer,
    mass_id text,
    sakura_id text,
    attachment integer,
    accept_date timestamp,
    check_date timestamp,
    dist_date timestamp,
    ff_date timestamp,
    hold_date timestamp,
    open_date timestamp,
    add_comment text,
    caution_note text,
    hup_ff text
);

-- Status codes and their names, one code space per (ddbj_table, ddbj_field).
create table status (
    st_id integer,
    st_name text,
    ddbj_table text,
    ddbj_field text,
    t_order integer,
    primary key (ddbj_table, ddbj_field, st_id)
);

create table division (
    ac_id bigint,
    division text,
    status integer
);
create index division_ac_id on division (ac_id);

create table dataflow (
    df_id bigint,
    ac_id bigint,
    dt_id bigint,
    status integer,
    worker text,
    m_date timestamp
);
create index dataflow_ac_id on dataflow (ac_id);

create table df_detail (
    dt_id bigint primary key,
    detail bytea
);

create table distribute (
    ac_id bigint,
    priority integer,
    dist_status integer,
    m_date timestamp,
    suppresskill_date timestamp
);

create table dist_nuc (
    ac_id bigint,
    seq_version integer,
    accession text,
    m_date timestamp,
    crc bigint,
    nucleotides text
);

create table dist_ami (
    ft_id bigint,
    protein text
);

create table working_flag (
    ac_id bigint,
    worker text,
    m_date timestamp,
    limit_date timestamp
);

create table check_in (
    id_name text,
    id bigint,
    worker text,
    application text,
    m_date timestamp
);

create table set_id (
    ac_id bigint,
    set_id text
);

create table newdata_flow (
    nf_id bigint primary key,
    sb_id bigint,
    gp_id bigint,
    sub_name text,
    accessions text
);

create table upddata_flow (
    uf_id bigint primary key,
    management_id text,
    status integer,
    charge text,
    charge_date timestamp,
    create_date timestamp,
    m_date timestamp,
    response integer,
    attachment_num integer,
    from_mail text,
    subject text,
    mail_body text,
    attachment_file bytea
);

create table management_id (
    m_date timestamp,
    last_id integer
);

create table load_log (
    ll_id bigint primary key,
    entry_id text,
    entry_count integer,
    data_file text,
    report_file text,
    cp_name text,
    cp_email text,
    err_code integer
);

create table sec_entry_manager (
    se_id bigint primary key,
    p_accession text,
    s_accession text,
    create_date timestamp,
    processed_date timestamp,
    worker text,
    process_form integer
);

create table suppresskill_list (
    accession text,
    m_date timestamp,
    status integer
);

create table dj_mail (
    ml_id bigint primary key,
    ml_address text,
    ml_cc text,
    ml_subject text,
    ml_status text,
    ml_result text,
    ml_create timestamp,
    ml_send timestamp,
    ml_message bytea
);

-- id counters
create table ddbj_id (
    id_name text primary key,
    last_id bigint
);

create table ddbj_acc (
    initial text,
    family text,
    digit integer,
    last_id bigint
);

create table ddbj_pro (
    family text,
    initial text,
    digit integer,
    last_id bigint
);

-- zallafen
create table registration_file (
    mass_id text,
    seq integer,
    type integer,
    filename text,
    contents text
);

create table record (
    mass_id text
);

-- Sequence and features
create table contig (
    ac_id bigint primary key,
    ffline text,
    agp bytea
);

create table feature (
    ft_id bigint primary key,
    ac_id bigint,
    kf_id bigint,
    location text
);
create index feature_ac_id on feature (ac_id);

create table key_feature (
    kf_id bigint primary key,
    kf_name text,
    t_order integer
);

create table key_qualifier (
    kq_id bigint primary key,
    kq_name text,
    kq_note text,
    status integer
);

create table attr_kf_kq (
    kf_id bigint,
    kq_id bigint,
    t_order integer
);

create table qual_phi (
    qf_id bigint primary key,
    ac_id bigint,
    ft_id bigint,
    kq_id bigint
);

create table qual_int (
    qf_id bigint primary key,
    ac_id bigint,
    ft_id bigint,
    kq_id bigint,
    intvalue integer
);

create table qual_str (
    qf_id bigint primary key,
    ac_id bigint,
    ft_id bigint,
    kq_id bigint,
    strvalue text
);

create table qual_txt (
    qf_id bigint primary key,
    ac_id bigint,
    ft_id bigint,
    kq_id bigint,
    txtvalue text
);
create index qual_phi_ft_id on qual_phi (ft_id);
create index qual_int_ft_id on qual_int (ft_id);
create index qual_str_ft_id on qual_str (ft_id);
create index qual_txt_ft_id on qual_txt (ft_id);

create table protein (
    ac_id bigint,
    ft_id bigint,
    protein text,
    seq_version integer
);

create table source (
    ac_id bigint,
    ft_id bigint,
    t_order integer,
    ut_id bigint,
    uo_id bigint,
    tx_id bigint,
    scientific_name text,
    mol_type text
);

create table tpa_primary (
    ac_id bigint,
    primary_id bigint,
    primary_accession text,
    primary_version integer,
    span_start integer,
    span_end integer,
    primary_span_start integer,
    primary_span_end integer,
    iscomplement integer
);

create table text (
    tt_id bigint,
    ddbj_table text,
    ddbj_field text,
    id_name text,
    id bigint,
    txtvalue text
);

-- People and references
create table person (
    ow_id bigint primary key,
    ad_id bigint,
    pn_fname text,
    pn_mname text,
    pn_lname text,
    pn_initial text,
    pn_suffix text,
    pn_loginname text,
    email text,
    url text,
    phone text,
    phone_home text,
    phext text,
    fax text,
    telex text,
    status integer,
    disclosure_flag integer
);

create table address (
    ad_id bigint primary key,
    ad_name text,
    ad_dept text,
    ad_address text,
    ad_city text,
    ad_state text,
    ad_zip text,
    ad_country text,
    email text,
    url text,
    phone text,
    phext text,
    fax text,
    telex text
);

create table submission (
    sb_id bigint primary key,
    ow_id bigint,
    sb_medium integer,
    sb_text text,
    sb_comment text
);

create table sub_contact_person (
    sp_id bigint primary key,
    name text,
    email text,
    note text
);

create table reference (
    rf_id bigint primary key,
    ow_id bigint,
    pb_id bigint,
    status integer,
    title text,
    vol text,
    issue text,
    page_start integer,
    page_end integer,
    pub_year integer,
    series_start text,
    series_end text,
    consrtm text,
    doi text,
    ui text
);

create table ref_span (
    ac_id bigint,
    rf_id bigint,
    t_order integer,
    span_start integer,
    span_end integer
);

create table dict_author (
    da_id bigint primary key,
    author text
);

create table dict_keyword (
    dk_id bigint primary key,
    keyword text
);

create table dict_comment (
    cm_id bigint primary key,
    line text,
    permission integer,
    comment_type integer,
    last_update timestamp
);

create table dict_publication (
    pb_id bigint primary key,
    pb_name text,
    pb_abbrev text,
    pb_type integer,
    pb_issn text,
    pb_essn text,
    pb_jrid bigint,
    pb_url text
);

create table entrez_journal (
    jr_id bigint primary key,
    jr_title text,
    jr_medabbrev text,
    jr_isoabbrev text,
    jr_issn text,
    jr_essn text,
    jr_nlmid text
);

create table project (
    pr_id bigint primary key,
    project_id text,
    project_type integer
);

create table groups (
    gp_id bigint primary key,
    gp_name text,
    gp_note text,
    gp_date timestamp,
    status integer,
    worker text
);

create table link_ac_gp (ac_id bigint, gp_id bigint, t_order integer);
create table link_ac_sb (ac_id bigint, sb_id bigint, t_order integer);
create table link_cm_ac (ac_id bigint, cm_id bigint, t_order integer);
create table link_da_rf (da_id bigint, rf_id bigint, t_order integer);
create table link_dk_ac (ac_id bigint, dk_id bigint, t_order integer);
create table link_pr_ac (ac_id bigint, pr_id bigint, t_order integer);
create table link_rf_ac (ac_id bigint, rf_id bigint, t_order integer);
create table link_sp_ac (ac_id bigint, sp_id bigint, t_order integer);

-- Taxonomy
create table utax_names (
    ut_id bigint,
    ut_order integer,
    ut_name text,
    ut_subname text,
    ut_type text
);
create index utax_names_ut_id on utax_names (ut_id);
create index utax_names_ut_name on utax_names (ut_name);

create table utax_nodes (
    ut_id bigint primary key,
    p_ut_id bigint,
    ut_rank text,
    embl_code text,
    division_id integer,
    inh_div_flag integer,
    gen_code_id integer,
    inh_gc_flag integer,
    mi_gen_code_id integer,
    inh_mgc_flag integer,
    gb_hidden_flag integer,
    hid_subtree_flag integer,
    lineage1 text,
    lineage2 text,
    comments text,
    plastid_gen_code_id integer,
    inh_pgc_flag integer,
    formal_name_indicator integer
);

create table utax_div (
    division_id integer primary key,
    division_cde text
);

create table utax_undef (
    uo_id bigint primary key,
    uo_name text,
    ut_id bigint,
    status integer,
    submit_date timestamp,
    processed_date timestamp
);

-- Work tables (ddbj.temptable.Temporarytablemanager): the manager and its pool, made ahead per type
-- and listed in data.sql. 1000: ac_id; 1100: any id; 1200: accession with its order; 1202: accession.
create table tmp_table_manager (
    tablename text primary key,
    tabletype integer,
    worker text,
    application text,
    m_date timestamp
);

-- UMSS (bare names in the DAOs); insert column order matters: some DAOs insert without a list.
create table umss_ann_common (
    prefix text,
    set_version text,
    hold_date date,
    ut_id bigint,
    ut_name text,
    ann_val_common text,
    primary key (prefix, set_version)
);

create table umss_ann_entry (
    prefix text,
    set_version text,
    accession text,
    seq_version integer,
    entry_name text,
    status integer,
    hupbackup_flg integer,
    distribute_flg integer,
    accept_date date,
    open_date date,
    dist_date date,
    ut_id bigint,
    ut_name text,
    ann_val_entry text,
    last_update timestamp
);
create index umss_ann_entry_accession on umss_ann_entry (accession);

create table umss_fasta_entry (
    prefix text,
    set_version text,
    accession text,
    entry_name text,
    nucleotides_editing text,
    nucleotides_published text,
    crc bigint
);
create index umss_fasta_entry_accession on umss_fasta_entry (accession);

create table umss_ann_cds (
    accession text,
    cds_no integer,
    protein_id text,
    ann_val_protein text
);

create table umss_ann_protein (
    protein_id text,
    seq_version integer,
    aminoacids text,
    prefix text
);

create table umss_suppresskill_list (
    accession text,
    m_date timestamp,
    status integer
);

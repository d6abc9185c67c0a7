package ddbj.jfexcel.data;

import java.util.ArrayList;
import java.util.List;

/**
 * @@ DictDataは辞書テーブルのデータの格納を行う。
 *
 */
public class DictData {

    /**
     * 辞書テーブルkeywordに登録するデータ格納
     */
    private List keywordList = new ArrayList();
    /**
     * 辞書テーブルorganismに登録するデータ格納
     */
    private List organismList = new ArrayList();
    /**
     * 辞書テーブルdictauthorに登録するデータ格納
     */
    private List dictAuthorList = new ArrayList();
    /**
     * 辞書テーブルpublicationに登録するデータ格納
     */
    private List publicationList = new ArrayList();
    /**
     * 辞書テーブルCommentに登録するデータ格納
     */
    private List commentList = new ArrayList();
    /**
     * 辞書テーブルPersonに登録するデータ格納
     */
    private List personList = new ArrayList();
    /**
     * 辞書テーブルprojectに登録するデータ格納
     */
    private List projectList = new ArrayList();
    /**
     * 辞書テーブルAddressに登録するデータ格納
     */
    private List addressList = new ArrayList();
    /**
     * 辞書テーブルreferenceに登録するデータ格納
     */
    private List referenceList = new ArrayList();
    /**
     * 辞書テーブルaccessionに登録するデータ格納
     */
    private List accessionList = new ArrayList();
    /**
     * 辞書テーブルkf_nameに登録するデータ格納
     */
    private List kfNameList = new ArrayList();
    /**
     * 辞書テーブルkq_nameに登録するデータ格納
     */
    private List kqNameList = new ArrayList();

    /**
     * 辞書テーブルsubcontactに登録するデータ格納
     */
    private List subcontactList = new ArrayList();

    /**
     * 辞書テーブルsubmitterに登録するデータ格納
     */
    private List submitterList = new ArrayList();

    /**
     * accessionList を取得する。
     * @return accessionList
     */
    public List getAccessionList() {
        return accessionList;
    }

    /**
     * accessionList を設定する。
     * @param accessionList accessionList
     */
    public void setAccessionList(List accessionList) {
        // The setters replace the list itself, so later add calls go to the list passed in.
        this.accessionList = accessionList;
    }

    /**
     * addressList を取得する。
     * @return addressList
     */
    public List getAddressList() {
        return addressList;
    }

    /**
     * addressList を設定する。
     * @param addressList addressList
     */
    public void setAddressList(List addressList) {
        this.addressList = addressList;
    }

    /**
     * commentList を取得する。
     * @return commentList
     */
    public List getCommentList() {
        return commentList;
    }

    public List getDictAuthorList() {
        return dictAuthorList;
    }

    /**
     * commentList を設定する。
     * @param commentList commentList
     */
    public void setCommentList(List commentList) {
        this.commentList = commentList;
    }

    /**
     * dictAuthorList を設定する。
     * @param dictAuthorList dictAuthorList
     */
    public void setDictAuthorList(List dictAuthorList) {
        this.dictAuthorList = dictAuthorList;
    }

    /**
     * keywordList を取得する。
     * @return keywordList
     */
    public List getKeywordList() {
        return keywordList;
    }

    /**
     * keywordList を設定する。
     * @param keywordList keywordList
     */
    public void setKeywordList(List keywordList) {
        this.keywordList = keywordList;
    }

    /**
     * kfNameList を取得する。
     * @return kfNameList
     */
    public List getKfNameList() {
        return kfNameList;
    }

    /**
     * kfNameList を設定する。
     * @param kfNameList kfNameList
     */
    public void setKfNameList(List kfNameList) {
        this.kfNameList = kfNameList;
    }

    /**
     * kqNameList を取得する。
     * @return kqNameList
     */
    public List getKqNameList() {
        return kqNameList;
    }

    /**
     * kqNameList を設定する。
     * @param kqNameList kqNameList
     */
    public void setKqNameList(List kqNameList) {
        this.kqNameList = kqNameList;
    }

    /**
     * organismList を取得する。
     * @return organismList
     */
    public List getOrganismList() {
        return organismList;
    }

    /**
     * organismList を設定する。
     * @param organismList organismList
     */
    public void setOrganismList(List organismList) {
        this.organismList = organismList;
    }

    /**
     * personList を取得する。
     * @return personList
     */
    public List getPersonList() {
        return personList;
    }

    /**
     * personList を設定する。
     * @param personList personList
     */
    public void setPersonList(List personList) {
        this.personList = personList;
    }

    /**
     * projectList を取得する。
     * @return projectList
     */
    public List getProjectList() {
        return projectList;
    }

    /**
     * projectList を設定する。
     * @param projectList projectList
     */
    public void setProjectList(List projectList) {
        this.projectList = projectList;
    }

    /**
     * publicationList を取得する。
     * @return publicationList
     */
    public List getPublicationList() {
        return publicationList;
    }

    /**
     * publicationList を設定する。
     * @param publicationList publicationList
     */
    public void setPublicationList(List publicationList) {
        this.publicationList = publicationList;
    }

    /**
     * referenceList を取得する。
     * @return referenceList
     */
    public List getReferenceList() {
        return referenceList;
    }

    /**
     * referenceList を設定する。
     * @param referenceList referenceList
     */
    public void setReferenceList(List referenceList) {
        this.referenceList = referenceList;
    }

    /**
     * submitterList を取得する。
     * @return submitterList
     */
    public List getSubmitterList() {
        return submitterList;
    }

    /**
     * submitterList を設定する。
     * @param submitterList submitterList
     */
    public void setSubmitterList(List submitterList) {
        this.submitterList = submitterList;
    }

    /**
     * subcontactList を取得する。
     * @return subcontactList
     */
    public List getSubcontactList() {
        return subcontactList;
    }



    /**
     * アクセッション番号を追加する
     * @param accession アクセッション番号
     */
    public void addAccession(String accession) {
        // Accessions are not checked for duplicates, unlike the other add methods.
        accessionList.add(accession);
    }

    /**
     * 住所情報を追加する。
     * @param address 住所情報
     */
    public void addAddress(Address address) {
        // Duplicates are found with a linear scan using isEquals, so each add is O(n) in the list
        // size.
        boolean isAddress = true;
        for (int i = 0; i < addressList.size(); i++) {
            if (address.isEquals((Address)addressList.get(i))) {
                isAddress = false;
                break;
            }
        }
        if (isAddress)
            addressList.add(address);
    }

    /**
     * コメントを追加する。
     * @param comment コメント情報
     */
    public void addComment(Comment comment) {
        boolean isComment = true;
        for (int i = 0; i < commentList.size(); i++) {
            if (comment.isEquals((Comment)commentList.get(i))) {
                isComment = false;
                break;
            }
        }
        if (isComment)
            commentList.add(comment);
    }

    /**
     * 文献著者名を追加する。
     * @param authorName 文献著者名
     */
    public void addDictAuthor(String authorName) {
        // String lists are checked with List.contains, which compares with equals.
        if (!dictAuthorList.contains(authorName)) {
            dictAuthorList.add(authorName);
        }
    }

    /**
     * キーワードを追加する。
     * @param keyword キーワード
     */
    public void addKeyword(String keyword) {
        if (!keywordList.contains(keyword)) {
            keywordList.add(keyword);
        }
    }

    /**
     * kf_name 名称を追加する。
     * @param kfName kf_name 名称
     */
    public void addKfName(String kfName) {
        if (!kfNameList.contains(kfName)) {
            kfNameList.add(kfName);
        }
    }

    /**
     * QUAL特徴マスターの名称を追加する。
     * @param kqName QUAL特徴マスターの名称
     */
    public void addKqName(String kqName) {
        if (!kqNameList.contains(kqName)) {
            kqNameList.add(kqName);
        }
    }

    /**
     * 生物名を追加する。
     * @param organism 生物名
     */
    public void addOrganism(String organism) {
        if (!organismList.contains(organism)) {
            organismList.add(organism);
        }
    }

    /**
     * 送り主情報を追加する。
     * @param person 送り主情報
     */
    public void addPerson(Person person) {
        boolean isPerson = true;
        for (int i = 0; i < personList.size(); i++) {
            if (person.isEquals((Person)personList.get(i))) {
                isPerson = false;
                break;
            }
        }
        if (isPerson)
            personList.add(person);
    }

    /**
     * 文献情報を追加する。
     * @param publication 文献情報
     */
    public void addPublication(Publication publication) {
        boolean isPublication = true;
        for (int i = 0; i < publicationList.size(); i++) {
            if (publication.isEquals((Publication)publicationList.get(i))) {
                isPublication = false;
                break;
            }
        }
        if (isPublication)
            publicationList.add(publication);
    }

    /**
     * プロジェクト情報を追加する。
     * @param project プロジェクト情報
     */
    public void addProject(Project project) {
        boolean isProject = true;
        for (int i = 0; i < projectList.size(); i++) {
            if (project.isEquals((Project)projectList.get(i))) {
                isProject = false;
                break;
            }
        }
        if (isProject)
            projectList.add(project);
    }

    /**
     * リファレンス情報を追加する。
     * @param reference リファレンス情報
     */
    public void addReference(Reference reference) {
        boolean isReference = true;
        for (int i = 0; i < referenceList.size(); i++) {
            if (reference.isEquals((Reference)referenceList.get(i))) {
                isReference = false;
                break;
            }
        }
        if (isReference)
            referenceList.add(reference);
    }

    /**
     * 送り主情報を追加する
     * @param person 送り主情報
     */
    public void addSubmitter(Person person) {
        // Submitters are stored as strings, not Person objects: the status string plus the author
        // list's toString.
        boolean isPerson = true;

        for (int i = 0; i < submitterList.size(); i++) {
            // The key is built the same way as the stored entry, so a match means both status and
            // author list are the same.
            if ((person.toStringWithStatus() + person.getDictAuthorList()
                    .toString()).equals(submitterList.get(i))) {
                isPerson = false;
                break;
            }
        }
        // Entries in submitterList are Strings, so readers must not cast them to Person.
        if (isPerson)
            submitterList.add(person.toStringWithStatus()
                    + person.getDictAuthorList().toString());
    }

    /**
     * 副連絡先情報を追加する
     * @param subcontact 副連絡先情報
     */
    public void addSubcontact(String subcontact) {
        if (!subcontactList.contains(subcontact)) {
            subcontactList.add(subcontact);
        }
    }
}

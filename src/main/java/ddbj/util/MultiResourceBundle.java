/*
 * A ResourceBundle that looks keys up across a list of named child bundles, searched in the order
 * they were added, with the first bundle holding the key winning. Each list entry is a two-element
 * array of name and bundle, read through the ELMPOS indexes. Adding a name that already exists
 * removes the old entry first and appends the new one, so re-adding a name moves it to the lowest
 * priority.
 */
package ddbj.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * リソースバンドルを重ねることができ
 * 優先度順にアクセスすることができる。<br>
 * 以下に定義を紹介する。リソースバンドルは優先度の高い順に並んでいる。<p/>
 * A.addResourceBundle("大企業", 大企業リソースバンドル); // 最優先<br/>
 * A.addResourceBundle("中企業", 中企業リソースバンドル);<br/>
 * A.addResourceBundle("小企業", 小企業リソースバンドル); // 最下層優先
 *
 *
 */
public class MultiResourceBundle extends ResourceBundle {

    /** 要素配列中のリソースバンドル名称の位置 */
    private static final int ELMPOS_NAME = 0;

    /** 要素配列中のリソースバンドルの位置 */
    private static final int ELMPOS_RESOURCE = 1;

    /** リソースバンドルリスト（中味は{ResourceBundle名, ResourceBundle}）*/
    private List resourceBundleList = new ArrayList();

    /**
     * リソースバンドルを子階層に追加する。<p/>
     * 既に同じ名称のリソースバンドルが追加されている場合は置き換える。
     * resourceがnullの場合、NullPointerExceptionが発生する。
     * @param name リソースバンドル名称
     * @param resource リソースバンドル
     */
    public void addResourceBundle(String name, ResourceBundle resource) {
        // The null check comes before removal, so a rejected add leaves the list unchanged; a null
        // name is rejected by removeResourceBundle.
        if (null == resource) {
            throw new NullPointerException("resource is null.");
        }
        this.removeResourceBundle(name);
        this.resourceBundleList.add(new Object[]{name, resource});
    }

    /**
     * リソースバンドルを子階層から削除する。<p/>
     * キーに当てはまるリソースバンドルがない場合、何もしない。
     * @param name リソースバンドル名称
     * @return リソースバンドル nameに対応するリソースバンドル。
     * リソースバンドルが見つからない場合、nullが戻る。
     */
    public ResourceBundle removeResourceBundle(String name) {
        if (null == name) {
            throw new NullPointerException("name is null.");
        }
        ResourceBundle target = null;
        // 見つかった時点で終了する
        for (int i = 0; null == target && i < this.resourceBundleList.size(); i++) {
            Object[] element = (Object[])this.resourceBundleList.get(i);
            if (element[ELMPOS_NAME].equals(name)) {
                target = (ResourceBundle)element[ELMPOS_RESOURCE];
                this.resourceBundleList.remove(i);
            }
        }
        return target;
    }

    /**
     * 自身に含まれるリソースバンドルの名称を取得する。
     * @return 名称のリスト
     */
    public Iterator getResourceNames() {
        // The names are copied in priority order into an array, so the iterator does not follow
        // later changes, and its remove throws UnsupportedOperationException as with any
        // Arrays.asList iterator.
        String[] names = new String[this.resourceBundleList.size()];
        for (int i = 0; i < this.resourceBundleList.size(); i++) {
            names[i] = (String)((Object[])this.resourceBundleList.get(i))[ELMPOS_NAME];
        }
        return Arrays.asList(names).iterator();
    }

    /**
     * 子リソース全てのキーを足した結果を返す。（重複するキーは一つにまとめる。）
     * @return キーのリスト
     */
    public Enumeration getKeys() {
        // Keys keep the order of their first appearance, walking the bundles by priority;
        // Vector.contains makes this merge linear per key.
        Vector result = new Vector();
        for (int i = 0; i < this.resourceBundleList.size(); i++) {
            Enumeration ways = ((ResourceBundle)((Object[])this.resourceBundleList.get(i))[ELMPOS_RESOURCE]).getKeys();
            while (ways.hasMoreElements()) {
                Object resource = ways.nextElement();
                if (!result.contains(resource)) {
                    result.add(resource);
                }
            }
        }
        return result.elements();
    }

    /**
     * キーに対応した最優先のリソースを取得する。<p/>
     * キーが見つかるとnull以外を返す。見つからない場合、null。
     * @param key キー
     * @return キーに対応した文字値
     */
    protected Object handleGetObject(String key) {
        // A child's getObject throws MissingResourceException for an absent key, which is caught
        // so the search moves on to the next bundle. Returning null lets ResourceBundle.getObject
        // go on to any parent bundle and then throw MissingResourceException itself.
        Object result = null;

        // 優先度順に検索をかけ一番先に見つかったものを優先する。
        for (int i = 0; null == result && i < this.resourceBundleList.size(); i++) {
            try {
                ResourceBundle target = (ResourceBundle)((Object[])this.resourceBundleList.get(i))[ELMPOS_RESOURCE];
                result = target.getObject(key);
            } catch (MissingResourceException e) {
                result = null;
                /* 無視する */
            }
        }
        return result;
    }
}

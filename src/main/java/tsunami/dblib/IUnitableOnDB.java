/*
 * uniteOnDB combines this set with another using a byte union type such as UNION_AND or UNION_OR.
 */
package tsunami.dblib;

/**
 * AnonymSetなどの論理的な意味での「物の集合」が
 * 別のデータベース内に存在する他の同種の集合と
 * ユニオンしたりする可能性を外だしするためのべき等オペレータ。
 *
 *
 */
public interface IUnitableOnDB {

    public byte UNION_AND = 1;
    public byte UNION_OR = 2;

    public IUnitableOnDB uniteOnDB(IUnitableOnDB other, byte unionType);
}

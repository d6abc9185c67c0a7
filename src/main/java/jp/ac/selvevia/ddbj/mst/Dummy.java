/*
 * Declares an empty class with no members or behaviour.
 */
package jp.ac.selvevia.ddbj.mst;

public class Dummy{
}

/*
 * A list of location fragments that can regroup itself for printing: sortLocation reverses each
 * run of consecutive fragments sharing a group id and wraps it in complement markers, and
 * isCompJoin tells whether the whole list is one such group. SearchLocation calls sortLocation
 * before printing and isCompJoin to choose the outer brackets.
 */
package tsunami.util2.visual.searchloc;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FragmentList extends ArrayList{
	
	public FragmentList(){
		super();
	}
	
	/**
	 * Fragments with the same group id are gathered with addFirst, which reverses them; a run is
	 * flushed when the id changes, when an ungrouped fragment arrives, or at the end. Example: A
	 * and B in group 0 followed by ungrouped C become B, A, C, with B opening the complement and A
	 * closing it.
	 */
	public void sortLocation(){
		//locationデータをソートする
		int befGroupId = -1;
		int befpointer = -1;
		LinkedList orderList = new LinkedList();
		List newList = new ArrayList(super.size());
		for( int i = 0; i < super.size(); i ++ ){
			LocationFragment fragment = (LocationFragment)super.get( i );
			int groupId = fragment.getGroupId();
			if(groupId==LocationFragment.NO_GROUPID){
				//準備中のデータがある場合は準備中のデータを保存
				if(0<orderList.size()){
					//準備中のデータはcomplementか単一
					this.setHeadTail(orderList);
					newList.addAll( orderList );
					//リストを空にする
					orderList.clear();
				}
				//後続のデータ
				if(!fragment.isNormal()){
					fragment.setHead(LocationFragment.COMP);
					fragment.setTail(LocationFragment.CLOSE);
				}
				//直接保存用に渡す
				newList.add( fragment );
			}else{
				//連続したグループID以外ならorderListを保存用に渡す
				if(0<orderList.size() && groupId!=((LocationFragment)orderList.getFirst()).getGroupId()){
					this.setHeadTail(orderList);
					newList.addAll( orderList );
					//リストを空にする
					orderList.clear();
				}
				orderList.addFirst( fragment );
			}
		}
		//最後の掃除
		if(0<orderList.size()){
			this.setHeadTail(orderList);
			newList.addAll( orderList );
		}
		//入れ替え
		super.clear();
		super.addAll( newList );
	}
	
	/**
	 * The first fragment of the reversed run opens complement(join( for runs of more than one,
	 * otherwise complement(; the last gets a single ), so a longer run still needs one more
	 * closing bracket from the caller. In a one-fragment run the same fragment gets both head and
	 * tail.
	 */
	private void setHeadTail(LinkedList orderList){
		if(1<orderList.size()){
			((LocationFragment)orderList.getFirst()).setHead(LocationFragment.COMP+LocationFragment.JOIN);
		}else{
			((LocationFragment)orderList.getFirst()).setHead(LocationFragment.COMP);
		}
		((LocationFragment)orderList.getLast()).setTail(LocationFragment.CLOSE);
	}
	
	/**
	 * True only when every fragment carries the same group id and none is ungrouped; an empty list
	 * gives true.
	 */
	public boolean isCompJoin(){
		//all join or all comp, then compjoin or noncomp
		//groupIdが-1ならfalse
		//0から始まるgroupId単位で進めそのIdが同じ数はtrue
		int defGroupId = -1;
		LocationFragment fragment = null;
		for( int i = 0; i < super.size(); i++ ){
			fragment = (LocationFragment)super.get( i );
			if(fragment.getGroupId()==LocationFragment.NO_GROUPID){
				//if fragments have no_group_id then false and break
				return false;
			}else if(defGroupId==-1){
				defGroupId = fragment.getGroupId();
			}else{
				//if id is not same, then false and break
				if(fragment.getGroupId()!=defGroupId){
					return false;
				}
			}
		}
		return true;
	}
}

/*
 * Takes a snapshot of the running threads and builds a tree of plain data objects from it, then
 * writes that tree as indented text. getInfoTree asks getActiveThreads for every thread under the
 * top-level group and makes a ThreadInfo for each one. createGroupTree builds a GroupInfo for each
 * thread's group and for all its ancestors, and a Hashtable keyed by ThreadGroup ensures each
 * group gets one node. Groups enter the tree only on the path from some live thread up to the top.
 * Printer then walks the finished tree from the node that getInfoTree returns.
 */
package jp.co.torratia.hskbio.inspect.thread;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ThreadInspector {
	/**
	 * Holds the state of one ThreadGroup, copied when the node is built, so later changes to the
	 * group are not seen. parent, childGroups and childThreads start empty and are filled by
	 * createGroupTree and getInfoTree.
	 */
	public static class GroupInfo {
		public GroupInfo parent;
		public String name;
		public int maxPriority;
		public boolean daemon;
		public boolean destroyed;
		/**
		 * Holds GroupInfo elements only, and print(GroupInfo, int) casts them back without
		 * checking; childThreads likewise holds only ThreadInfo.
		 */
		public Vector childGroups = new Vector();
		public Vector childThreads = new Vector();

		public GroupInfo() {}

		public GroupInfo(ThreadGroup group) {
			this.name = group.getName();
			this.maxPriority = group.getMaxPriority();
			this.daemon = group.isDaemon();
			this.destroyed = group.isDestroyed();
		}

		public String toString() {
			return this.name;
		}
	}

	public static class ThreadInfo {
		public String name;
		public int priority;
		public boolean alive;
		public boolean daemon;
		public boolean interrupted;
		public GroupInfo parent;

		public ThreadInfo() {}

		public ThreadInfo(Thread thread) {
			this.name = thread.getName();
			this.priority = thread.getPriority();
			this.alive = thread.isAlive();
			this.daemon = thread.isDaemon();
			this.interrupted = thread.isInterrupted();
		}

		public String toString() {
			return this.name;
		}
	}

	/**
	 * Writes a GroupInfo tree to a BufferedWriter, one line per node, indenting each level by
	 * indentWidth spaces.
	 */
	public static class Printer {
		private int indentWidth = 2;
		private BufferedWriter writer = null;

		private char[] spaces = null;

		public Printer(BufferedWriter writer) {
			this.writer = writer;
		}

		public Printer(BufferedWriter writer, int indentWidth) {
			this.writer = writer;
			this.indentWidth = indentWidth;
		}

		public void setIndentWidth(int indentWidth) {
			this.indentWidth = indentWidth;
		}

		public void setWriter(BufferedWriter writer) {
			this.writer = writer;
		}

		public void print(GroupInfo info) throws IOException {
			this.print(info, 0);
			this.writer.flush();
		}

		/**
		 * Keeps one shared array of spaces and replaces it only when a deeper indent needs more
		 * room, so smaller indents reuse it. For example, after an indent of 6 the array holds 6
		 * spaces, and an indent of 4 writes the first 4 of them.
		 */
		private char[] ensureSpaces(int size) {
			if(this.spaces == null || this.spaces.length < size) {
				this.spaces = new char[size];
				for(int k = 0 ; k < size ; k++)
					this.spaces[k] = ' ';
			}
			return this.spaces;
		}

		private void printIndent(int indent) throws IOException {
			char[] buf = ensureSpaces(indent);
			this.writer.write(buf, 0, indent);
		}

		private void print(String str) throws IOException {
			this.writer.write(str);
		}

		private void println() throws IOException {
			this.writer.newLine();
		}

		/**
		 * Lists a group's threads first and then its subgroups, each one level deeper. With
		 * indentWidth 2, the root is at column 0, its threads and subgroups at 2, and a subgroup's
		 * threads at 4.
		 */
		private void print(GroupInfo info, int indent) throws IOException {
			this.printIndent(indent);
			this.print("GROUP: [");
			this.print("name=");
			this.print(info.name);
			this.print(",");
			this.print("deamon=");
			this.print(String.valueOf(info.daemon));
			this.print(",");
			this.print("destroyed=");
			this.print(String.valueOf(info.destroyed));
			this.print(",");
			this.print("max_priority=");
			this.print(String.valueOf(info.maxPriority));
			this.print("]");
			this.println();

			indent += this.indentWidth;
			for(int i = 0, imax = info.childThreads.size() ; i < imax ; i++) {
				this.print((ThreadInfo)info.childThreads.elementAt(i), indent);
			}
			for(int i = 0, imax = info.childGroups.size() ; i < imax ; i++) {
				this.print((GroupInfo)info.childGroups.elementAt(i), indent);
			}
		}

		private void print(ThreadInfo info, int indent) throws IOException {
			this.printIndent(indent);
			this.print("THREAD: [");
			this.print("name=");
			this.print(info.name);
			this.print(",");
			this.print("daemon=");
			this.print(String.valueOf(info.daemon));
			this.print(",");
			this.print("alive=");
			this.print(String.valueOf(info.alive));
			this.print(",");
			this.print("interrupted=");
			this.print(String.valueOf(info.interrupted));
			this.print(",");
			this.print("priority=");
			this.print(String.valueOf(info.priority));
			this.print("]");
			this.println();
		}
	}

	protected ThreadInspector() {}

	/**
	 * Climbs getParent from the current thread's group until the parent is null.
	 */
	public static ThreadGroup getRootGroup() {
		ThreadGroup current = Thread.currentThread().getThreadGroup();
		ThreadGroup parent;
		while((parent = current.getParent()) != null)
			current = parent;
		return current;
	}

	/**
	 * Sizes the buffer at twice the active count, because that count is only an estimate. A null
	 * before the end of the buffer means enumerate did not fill it, so the list is complete. For
	 * example, with an estimate of 5 the buffer holds 10, and 7 stored threads give a 7-element
	 * array. If all 100 tries fill the buffer, an InternalError is thrown.
	 */
	public static Thread[] getActiveThreads() {
		ThreadGroup root = getRootGroup();
		int n = root.activeCount();
		for(int k = 0 ; k < 100 ; k++) {
			Thread[] buf = new Thread[n * 2];
			root.enumerate(buf, true);
			int count;
			for(count = 0 ; count < buf.length && buf[count] != null ; count++)
				;
			if(count < buf.length) {
				Thread[] result = new Thread[count];
				System.arraycopy(buf, 0, result, 0, result.length);
				return result;
			}
		}
		throw new InternalError("Couldn't find enough space for thread list.");
	}

	/**
	 * Registers the new node in the table before recursing, so later lookups of the same group
	 * return that node. A node is linked under its parent only when it is first created, so no
	 * child is ever added twice.
	 */
	private static GroupInfo createGroupTree(ThreadGroup group, Hashtable t) {
		GroupInfo info = (GroupInfo)t.get(group);
		if(info == null) {
			info = new GroupInfo(group);
			t.put(group, info);
			ThreadGroup parent = group.getParent();

			if(parent != null) {
				GroupInfo parentInfo = ThreadInspector.createGroupTree(parent, t);
				parentInfo.childGroups.addElement(info);
				info.parent = parentInfo;
			}
		}
		return info;
	}

	public static GroupInfo getInfoTree() {
		Thread[] threads = getActiveThreads();
		Hashtable groups = new Hashtable();

		for(int i = 0 ; i < threads.length ; i++) {
			Thread t = threads[i];
			ThreadInfo threadInfo = new ThreadInfo(t);
			GroupInfo parent = createGroupTree(t.getThreadGroup(), groups);
			parent.childThreads.addElement(threadInfo);
			threadInfo.parent = parent;
		}

		// The group whose parent is null is the top of every ancestor chain that createGroupTree
		// built.
		ThreadGroup root = null;
		for(Enumeration e = groups.keys() ; e.hasMoreElements() ;) {
			ThreadGroup group = (ThreadGroup)e.nextElement();
			if(group.getParent() == null) {
				root = group;
				break;
			}
		}

		return (GroupInfo)groups.get(root);
	}
}

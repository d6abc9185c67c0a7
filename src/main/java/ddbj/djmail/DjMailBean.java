/*
 * A mutable holder for one dj_mail row, with a plain getter and setter per column.
 * RetrieveCreatedMail fills only the id, address, subject, message and cc.
 */
package ddbj.djmail;

import java.sql.Timestamp;

public class DjMailBean {

		/**
		 * This is a primitive field, so a bean whose id was never set reports 0.
		 */
		private long ml_id;
		/**
		 * Status, result and both timestamps are not set by the retrieval code and stay null
		 * there.
		 */
		private String ml_status;
		private String ml_result;
		private Timestamp ml_create;
		private Timestamp ml_send;
		private String ml_address;
		private String ml_subject;
		/**
		 * The raw bytes of the message column. They are stored and returned as the same array, so
		 * callers share it, and writeDjMail decodes them as EUC-JP.
		 */
		private byte[] ml_message;
		/**
		 * When cc is null or empty, writeDjMail omits the cc line.
		 */
		private String ml_cc;

		public long getMl_id() {
			return ml_id;
		}

		public String getMl_status() {
			return ml_status;
		}

		public String getMl_result() {
			return ml_result;
		}

		public Timestamp getMl_create() {
			return ml_create;
		}

		public Timestamp getMl_send() {
			return ml_send;
		}

		public String getMl_address() {
			return ml_address;
		}

		public String getMl_subject() {
			return ml_subject;
		}

		public byte[] getMl_message() {
			return ml_message;
		}

		public String getMl_cc(){
			return ml_cc;
		}


		public void setMl_id(long ml_id) {
			this.ml_id = ml_id;
		}

		public void setMl_status(String ml_status) {
			this.ml_status = ml_status;
		}

		public void setMl_result(String ml_result) {
			this.ml_result = ml_result;
		}

		public void setMl_create(Timestamp ml_create) {
			this.ml_create = ml_create;
		}

		public void setMl_send(Timestamp ml_send) {
			this.ml_send = ml_send;
		}

		public void setMl_address(String ml_address) {
			this.ml_address = ml_address;
		}

		public void setMl_subject(String ml_subject) {
			this.ml_subject = ml_subject;
		}

		public void setMl_message(byte[] ml_message) {
			this.ml_message = ml_message;
		}

		public void setMl_cc(String ml_cc){
			this.ml_cc = ml_cc;
		}

}

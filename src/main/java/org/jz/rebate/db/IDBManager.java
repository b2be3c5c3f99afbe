/*
 * Declares the insert, update, delete and clear-all operations a manager offers for one bean type.
 */
package org.jz.rebate.db;

public interface IDBManager<T> {

	public long insert(T item);
	public int update(T item);
	public int delete(T item);
	public void clean();

}

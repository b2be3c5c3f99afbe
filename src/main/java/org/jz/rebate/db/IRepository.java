/*
 * Declares the row operations a repository must provide for one bean type, including reading every
 * row.
 */
package org.jz.rebate.db;

import java.util.List;

public interface IRepository<T> {

	public long insertItem(T item);
	public int updateItem(T item);
	public int deleteItem(T item);
	public void deleteAllItem();
	public List<T> selectAllItem();

}

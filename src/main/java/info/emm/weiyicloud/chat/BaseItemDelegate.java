/*
 * Abstract base that lets item delegates act as MultiItemTypeSupport for recycler adapters.
 */
package info.emm.weiyicloud.chat;

import d.a.a.recycler.adapter.MultiItemTypeSupport;

public abstract class BaseItemDelegate<T> implements MultiItemTypeSupport<T> {
}

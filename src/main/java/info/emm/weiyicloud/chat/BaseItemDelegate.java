package info.emm.weiyicloud.chat;

import d.a.a.recycler.adapter.MultiItemTypeSupport;

/**
 * Adds nothing to MultiItemTypeSupport. Subclasses such as ImageItemDelegate supply its methods.
 */
public class BaseItemDelegate<T> implements MultiItemTypeSupport<T> {
}

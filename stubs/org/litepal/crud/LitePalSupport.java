// Stand-in for LitePal's org.litepal.crud.LitePalSupport (LitePal is not served by a registry).
package org.litepal.crud;

/**
 * Base class of the entities that org.litepal.LitePal stores. Each non-static, non-transient
 * field that is not marked @Column(ignore = true) is a column of the entity's table.
 */
public abstract class LitePalSupport {
}

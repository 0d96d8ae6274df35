/*
 * Empty subclass that fixes the generic DAO's entity type to Item.
 */
package com.braletro.common.hibernate;

public class ItemDAO extends HibernateBaseDAO<Item> {
}

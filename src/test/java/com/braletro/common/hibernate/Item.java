/*
 * Small JPA entity for the DAO tests, with a generated id and a nullable name and qty. Leaving
 * fields null lets example and property queries ignore them, and the no-argument constructor lets
 * the JPA provider create instances.
 */
package com.braletro.common.hibernate;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class Item {

	@Id
	@GeneratedValue
	private Integer id;
	private String name;
	private Integer qty;

	public Item() {
	}

	public Item(String name, Integer qty) {
		this.name = name;
		this.qty = qty;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getQty() {
		return qty;
	}

	public void setQty(Integer qty) {
		this.qty = qty;
	}
}

/*
 * Fields start at Java defaults until set: null strings, count 0, price 0. Each setter stores the
 * value and returns the same instance, so a product can be filled in one chained expression.
 */
package com.nhncorp.nstatlog.ace;

/**
 * One product of an order; setters return this for chaining.
 */
public class Product {
	private String orderId;
	private String productId;
	private String productName;
	private int count;
	private long price;

	public String getOrderId() {
		return orderId;
	}

	public Product setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}

	public String getProductId() {
		return productId;
	}

	public Product setProductId(String productId) {
		this.productId = productId;
		return this;
	}

	public String getProductName() {
		return productName;
	}

	public Product setProductName(String productName) {
		this.productName = productName;
		return this;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Not checked, so zero or negative counts are stored as given.
	 */
	public Product setCount(int count) {
		this.count = count;
		return this;
	}

	public long getPrice() {
		return price;
	}

	public Product setPrice(long price) {
		this.price = price;
		return this;
	}
}

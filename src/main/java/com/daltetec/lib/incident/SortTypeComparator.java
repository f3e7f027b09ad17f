package com.daltetec.lib.incident;

import com.daltetec.lib.mytraffic.entity.BasicRouteWithAlert;
import com.daltetec.lib.mytraffic.entity.Route;

import java.util.Comparator;

/**
 * Compares routes (Route and its subclasses such as RouteReport, or BasicRouteWithAlert) by the
 * keys of a {@link SortTypeOrder}. For ORDER_SORT a smaller order comes first and a route without
 * an order goes after all routes that have one.
 */
public final class SortTypeComparator implements Comparator<Object> {

	private final SortTypeOrder sortOrder;

	public SortTypeComparator(final SortTypeOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public int compare(final Object o1, final Object o2) {
		for (final SortType sortType : sortOrder.getSortTypes()) {
			int result = 0;
			switch (sortType) {
			case ORDER_SORT:
				result = compareOrder(orderOf(o1), orderOf(o2));
				break;
			default:
				break;
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	private static int compareOrder(final Integer order1, final Integer order2) {
		if (order1 == null) {
			return order2 == null ? 0 : 1;
		}
		if (order2 == null) {
			return -1;
		}
		return order1.compareTo(order2);
	}

	/**
	 * ClassCastException for anything that is not a route, as Collections.sort expects of a
	 * comparator given unsupported elements.
	 */
	private static Integer orderOf(final Object route) {
		if (route instanceof Route) {
			return ((Route) route).getOrdered();
		}
		if (route instanceof BasicRouteWithAlert) {
			return ((BasicRouteWithAlert) route).getOrdered();
		}
		throw new ClassCastException("Not a route: " + route);
	}
}

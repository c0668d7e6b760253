package com.navercorp.vtech.vodsdk.filter.engine;

import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 비교자 순서로 필터 목록을 관리하고, 등록된 필터들의 업데이트, 렌더링, 해제, 터치 이벤트 전달을 수행 합니다.
 */

public class FilterManager {
	/**
	 * Public entry points to Filter's package-private lifecycle and protected control methods.
	 */
	public static void initializeFilter(FrameBuffer fb, Filter filter) {
		filter.initializeInternal(fb);
	}

	public static void releaseFilter(Filter filter) {
		filter.releaseInternal();
	}

	public static IFilterControl getFilterControl(Filter filter) {
		return filter.getFilterControl();
	}

	private final ArrayList<Filter> filters = new ArrayList<Filter>();
	private final Comparator<Filter> orderComparator;

	public FilterManager(Comparator<Filter> filterOrderComp) {
		orderComparator = filterOrderComp;
	}

	public void releaseFilters() {
		// Every list access locks on filters, so changes from another thread wait for a running
		// pass.
		synchronized (filters) {
			for (Filter filter : filters) {
				releaseFilter(filter);
			}
		}
	}

	/** 비교자 기준으로 정렬 합니다. **/
	public void sortFilters() {
		synchronized (filters) {
			Collections.sort(filters, orderComparator);
		}
	}

	public void addFilter(Filter filter) {
		synchronized (filters) {
			filters.add(filter);
			// The list is re-sorted after each change. Collections.sort is stable, so the insert
			// position only orders filters the comparator treats as equal.
			Collections.sort(filters, orderComparator);
		}
	}

	public void addFilterAt(int location, Filter filter) {
		synchronized (filters) {
			filters.add(location, filter);
			Collections.sort(filters, orderComparator);
		}
	}

	public Filter removeFilterAt(int location) {
		synchronized (filters) {
			Filter filter = filters.remove(location);

			Collections.sort(filters, orderComparator);
			return filter;
		}
	}

	public void removeFilter(Filter filter) {
		synchronized (filters) {
			// contains first, so removing an unregistered filter skips the sort.
			if (filters.contains(filter)) {
				filters.remove(filter);
				Collections.sort(filters, orderComparator);
			}
		}
	}

	public boolean dispatchTouchEvent(TouchEvent event) {
		// the last filter in the list gets the event first
		synchronized (filters) {
			for (int index = filters.size() - 1; index >= 0; index--) {
				Filter filter = filters.get(index);

				// filter that not initialize can not handle event.
				// 필터 초기화 그렇지 않은 경우 이벤트를 처리할 수 없습니다.
				if(!filter.isInitialized()) {
					continue;
				}

				if(!filter.isVisible()) {
					continue;
				}

				if(!filter.isEnabled()) {
					continue;
				}

				if(filter.dispatchTouchEvent(event)) {
					// The event is recycled on both paths; callers must not use it after this
					// call.
					event.recycle();
					return true;
				}
			}
		}

		event.recycle();
		return false;
	}

	/**
	 * 현재 등록되어 있는 필터리스트를 모두 렌더링 합니다.
	 * @param fb 현재의 프레임 버퍼
	 * @param eventTime 경과 시간, 마이크로세컨드 단위
	 * @param presentationUs 마이크로세컨드 단위
	 */
	public void renderFilters(FrameBuffer fb, long eventTime, long presentationUs) {
		synchronized (filters) {
			// List order; touch dispatch walks the same list in reverse.
			for (Filter filter : filters) {
				filter.renderInternal(fb, eventTime, presentationUs);
			}
		}
	}

	public void resizeFilters(int width, int height) {
		synchronized (filters) {
			for (Filter filter : filters) {
				// Resize reaches every filter whatever its initialized, enabled or visible state.
				filter.onResizeEvent(width, height);
			}
		}
	}

	/**
	 * 현재 등록되어 있는 필터를 모두 업데이트 작업 합니다.
	 * @param fb 현재의 프레임 버퍼
	 * @param eventTime 경과 시간, 마이크로세컨드 단위
	 * @param presentationUs 마이크로세컨드 단위
	 */
	public void updateFilters(FrameBuffer fb, long eventTime, long presentationUs) {
		synchronized (filters) {
			for (Filter filter : filters) {
				filter.updateInternal(fb, eventTime, presentationUs);
			}
		}
	}
}

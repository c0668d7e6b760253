package com.navercorp.vtech.vodsdk.filter.engine;

import androidx.annotation.Nullable;

import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 필터를 만들기 위해 이 클래스를 상속 합니다.
 *
 * 필터는 자식 필터를 가질 수 있으며 필터 트리를 이룹니다.
 */

public abstract class Filter {
	/**
	 * 필터가 추가되었을 때 해당 필터의 제어 객체를 전달 받습니다.
	 */
	public interface OnFilterAddedListener<T extends IFilterControl> {
		void onFilterAdded(T filterControl);
	}

	/**
	 * 필터를 약한 참조로 유지하고 호출을 필터에 전달 합니다.
	 */
	private static class WeakFilterControl implements IFilterControl {
		/**
		 * Weak so a handed-out control does not keep the filter alive; once the filter is
		 * collected, setEnabled and setVisible do nothing.
		 */
		private WeakReference<Filter> filterRef;

		public WeakFilterControl(Filter parent) {
			filterRef = new WeakReference<Filter>(parent);
		}

		@Override
		public void setEnabled(boolean enabled) {
			Filter filter = filterRef.get();
			if (filter == null) {
				return;
			}

			filter.setEnabled(enabled);
		}

		@Override
		public void setVisible(boolean visible) {
			Filter filter = filterRef.get();
			if (filter == null) {
				return;
			}

			filter.setVisible(visible);
		}
	}

	/**
	 * 새로운 필터를 만듭니다.
	 */
	public Filter(String id) {
		mId = id;
	}

	/**
	 * id 와 동일한 이름의 필터를 찾습니다.
	 */
	@Nullable
	protected final Filter findFilter(String id) {
		return findFilter(id, true, true);
	}

	@Nullable
	protected final Filter findFilter(String id, boolean recursive) {
		return findFilter(id, recursive, true);
	}

	/**
	 * 재귀속성과 일치 여부를 지정해서 찾습니다.
	 * @param id 찾을 필터의 ID.
	 * @param recursive true 이면 자식 필터의 하위까지 찾습니다.
	 * @param exactMatch true 이면 ID 가 정확히 일치해야 하고, false 이면 ID 를 포함하는 필터를 찾습니다.
	 * @return 일치 하는 필터가 없으면 null 을 리턴합니다.
	 */
	@Nullable
	protected final Filter findFilter(String id, boolean recursive,
			boolean exactMatch) {
		// All direct children are checked before any subtree, so a direct child wins over a deeper
		// match. A child whose id is null makes contentEquals and contains throw.
		for(Filter filter : mChildList) {
			if(exactMatch) {
				if (filter.mId.contentEquals(id)) {
					return filter;
				}
			} else {
				// Non-exact mode returns the first child whose id contains the given text.
				if(filter.mId.contains(id)) {
					return filter;
				}
			}
		}

		if(recursive) {
			for (Filter child : mChildList) {
				Filter filter = child.findFilter(id, true, exactMatch);
				if (filter != null) {
					return filter;
				}
			}
		}

		return null;
	}

	/** 자식 필터를 추가 합니다. 다른 부모가 있으면 그 부모에서 제거 합니다. **/
	protected final void addChild(Filter child) {
		// Re-adding to the same parent returns early, so addChild never lists a child twice.
		if (child.mParent == this) {
			return;
		}
		// Detaching first keeps a filter in at most one parent's list.
		if(child.mParent != null) {
			child.mParent.removeChild(child);
		}
		mChildList.add(child);
		child.mParent = this;
		// Adding always enables the child, overriding an earlier setEnabled(false). mEnabled
		// starts false, so this is one of the two ways a filter becomes enabled.
		child.setEnabled(true);
	}

	/**
	 * 필터가 초기화 되어 있고 활성화 되어 있고 보여 지고 있으면 마지막 자식부터 터치 이벤트를 전달 합니다. 자식이 처리하지 않으면
	 * onTouchEvent 를 호출 합니다.
	 */
	protected boolean dispatchTouchEvent(TouchEvent event) {
		if(!isInitialized() || !isVisible() || !isEnabled()) {
			return false;
		}

		// Children are tried last to first, disabled ones are skipped, and the loop stops at the
		// first child that handles the event. This filter's own onTouchEvent runs only if no child
		// did. Each child checks its own initialized and visible state.
		Iterator<Filter> iterator = mChildList.descendingIterator();
		boolean handled = false;
		while(iterator.hasNext() && !handled) {
			Filter child = iterator.next();
			if(!child.isEnabled()) {
				continue;
			}
			handled = child.dispatchTouchEvent(event);
		}
		
		return handled || onTouchEvent(event);
	}

	/** 자식 필터의 수를 반환합니다. **/
	protected final int getChildCount() {
		return mChildList.size();
	}

	/**
	 * 이 필터의 활성화와 가시성을 제어하는 IFilterControl 을 반환합니다.
	 */
	protected IFilterControl getFilterControl() {
		return mDefaultControl;
	}

	/** 첫 번째 자식 필터를 반환 합니다. **/
	@Nullable
	protected final Filter getFirstChild() {
		return mChildList.peekFirst();
	}

	/** 현재 ID 를 get 합니다. **/
	protected final String getId() {
		return mId;
	}

	/** 같은 레벨에 있는 다음 인접 필터를 반환 합니다. **/
	@Nullable
	protected final Filter getNextSibling() {
		if(mParent == null) {
			return null;
		}
		
		final LinkedList<Filter> children = mParent.mChildList;
		// indexOf is a linear scan; -1 (not a child) falls through to null.
		final int position = children.indexOf(this);
		if (position >= 0 && position + 1 < children.size()) {
			return children.get(position + 1);
		} else {
			return null;
		}
	}

	/** 소유자 필터를 반환 합니다. 만약 소유자가 없을 경우에는 null 을 리턴 합니다. **/
	@Nullable
	protected final Filter getParent() {
		return mParent;
	}

	/**
	 * 동일한 레벨에서 이전 인접 필터를 반환합니다. 해당하는 필터가 첫번째 필터이거나 반환할 필터가 없는 경우 null 을
	 * 반환 합니다.
	 */
	@Nullable
	protected final Filter getPrevSibling() {
		if(mParent == null) {
			return null;
		}

		final LinkedList<Filter> children = mParent.mChildList;
		final int position = children.indexOf(this);
		if (position > 0) {
			return children.get(position - 1);
		} else {
			return null;
		}
	}

	public UUID getUUID() {
		return mUUID;
	}

	/** 필터의 사용자 객체를 반환 합니다. **/
	protected final Object getUserObject() {
		return mUserObject;
	}

	/**
	 * 필터의 초기화를 재정의 합니다. 필터를 렌더링 하거나 업데이트를 하기 전에 호출 됩니다.
	 * @param fb 현재 프레임 버퍼
	 */
	protected abstract void initialize(FrameBuffer fb);

	/**
	 * 초기화 되지 않은 자식 필터를 초기화 합니다.
	 * @param fb 현재 프레임 버퍼
	 */
	protected final void initializeChildren(FrameBuffer fb) {
		for (Filter child : mChildList) {
			// Only children not yet initialized are initialized, so calling this every frame runs
			// each initialize once.
			if (!child.mInitialized) {
				child.initialize(fb);
				child.mInitialized = true;
			}
		}
	}

	/**
	 * 초기화 되지 않은 경우에만 초기화를 수행 합니다.
	 * @param fb 현재 프레임 버퍼
	 */
	final void initializeInternal(FrameBuffer fb) {
		// initialize runs once until releaseInternal clears the flag.
		if(!mInitialized) {
			initialize(fb);
			mInitialized = true;
		}
	}

	/** 필터가 활성화 되어 있는지 반환 합니다. **/
	protected final boolean isEnabled() {
		return mEnabled;
	}

	/**
	 * 이 필터와 모든 부모 필터가 활성화 되어 있으면 true 를 반환 합니다.
	 */
	protected final boolean isEnabledInHierarchy() {
		// Walks up to the root and returns false at the first disabled ancestor.
		if (!mEnabled) {
			return false;
		}
		Filter parent = mParent;
		while(parent != null) {
			if(!parent.mEnabled) {
				return false;
			}
			parent = parent.mParent;
		}
		
		return true;
	}

	/** initialize 가 호출 되었는지 반환 합니다. **/
	final boolean isInitialized() {
		return mInitialized;
	}

	/**
	 * 필터가 보이는지 반환 합니다. 보이지 않는 필터는 렌더링을 건너뜁니다.
	 */
	protected final boolean isVisible() {
		return mVisible;
	}

	/**
	 * 크기 변경 이벤트를 처리 합니다. 기본 구현은 아무것도 하지 않습니다.
	 */
	protected void onResizeEvent(int width, int height) { }

	/**
	 * 터치 이벤트를 처리 합니다. 이벤트를 처리했으면 true 를 반환 합니다. 기본 구현은 false 를 반환 합니다.
	 */
	protected boolean onTouchEvent(TouchEvent event) {
		return false;
	}

	/** 자원을 해체합니다. **/
	protected abstract void release();

	/**
	 * 직속 자식들만 release 하고, 하위의 자식들은 release 하지 않습니다.
	 */
	protected final void releaseChildren() {
		for(Filter child : mChildList) {
			child.release();
		}
	}

	/** 모든 자식을 release 하기 위하여 계층 트리를 사용합니다. 각 자식의 하위 자식을 먼저 release 한 후 자식을 release 합니다. **/
	protected final void releaseChildrenRecursive() {
		// Post-order: a child's subtree is released before the child. Neither this nor
		// releaseChildren detaches children or clears their initialized flag.
		for(Filter child : mChildList) {
			child.releaseChildrenRecursive();
			child.release();
		}
	}

	/**
	 * 초기화 된 경우에만 자원을 해체 합니다.
	 */
	final void releaseInternal() {
		if(mInitialized) {
			release();
			mInitialized = false;
		}
	}

	/** 자식들을 모두 제거 합니다. **/
	protected final void removeAllChildren() {
		// Removes from the front until empty; removeChild clears each child's parent.
		while(!mChildList.isEmpty()) {
			removeChild(mChildList.getFirst());
		}
	}

	/** 필터 트리에서 필터를 제거 합니다. **/
	protected final void removeChild(Filter filter) {
		// Null and filters owned by another parent are ignored.
		if(filter != null && filter.mParent == this) {
			mChildList.remove(filter);
			filter.mParent = null;
		}
	}

	/**
	 * 필터를 렌더링 합니다.
	 * @param fb 현재 프레임 버퍼
	 * @param eventTime 마이크로 초 단위의 경과 시간
	 * @param presentationUs 마이크로 초 단위의 프레임 표현 시간
	 */
	protected abstract void render(FrameBuffer fb, long eventTime, long presentationUs);

	/**
	 * 활성화 되어 있고 보이는 직속 자식들에 대해서 render 를 호출 합니다.
	 */
	protected final void renderChildren(FrameBuffer fb, long eventTime, long presentationUs) {
		for (Filter child : mChildList) {
			if(child.isEnabled() && child.isVisible()) {
				child.render(fb, eventTime, presentationUs);
			}
		}
	}

	/** 자식 render 을 호출 하기 위하여 계층 트리를 이용합니다. **/
	protected final void renderChildrenRecursive(FrameBuffer fb, long eventTime, long presentationUs) {
		// A parent renders before its subtree; a disabled or hidden child skips its whole subtree.
		for(Filter child : mChildList) {
			if(child.isEnabled() && child.isVisible()) {
				child.render(fb, eventTime, presentationUs);
				child.renderChildrenRecursive(fb, eventTime, presentationUs);
			}
		}
	}

	/**
	 * 필터가 초기화 되어 있고 활성화 되어 있고 보이는 경우에만 렌더링을 수행 합니다.
	 * @param fb 현재 프레임 버퍼
	 * @param eventTime 마이크로 초 단위의 경과 시간
	 * @param pts micro second pts
	 */
	final void renderInternal(FrameBuffer fb, long eventTime, long pts) {
		// Only this filter's own flags are checked, not those of its ancestors.
		if(mInitialized && mEnabled && mVisible) {
			render(fb, eventTime, pts);
		}
	}

	/** 모든 자식 필터를 resize 합니다 **/
	protected final void resizeChildren(int width, int height) {
		for (Filter child : mChildList) {
			if(child.isInitialized()) {
				child.onResizeEvent(width,height);
			}
		}
	}

	/**
	 * 필터의 활성화 여부를 설정 합니다.
	 * @param enabled true 필터 활성화, false 필터 비활성화
	 */
	protected final void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	/** 필터의 식별자를 설정 합니다. **/
	protected final void setId(String id) {
		mId = id;
	}

	/** 필터에 사용자 정의 개체를 설정 합니다. **/
	protected final void setUserObject(Object obj) {
		mUserObject = obj;
	}

	/** 필터의 가시성을 설정 합니다. **/
	protected final void setVisible(boolean visible) {
		mVisible = visible;
	}

	/**
	 * 필터의 상태를 업데이트 합니다.
	 * @param fb 현재 프레임 버퍼
	 * @param eventTime 마이크로 초 단위의 경과 시간
	 * @param presentationUs 마이크로 초 단위의 프레임 표현 시간
	 */
	protected abstract void update(FrameBuffer fb, long eventTime, long presentationUs);

	/**
	 * 활성화 되어 있는 직속 자식들에 대해서 업데이트를 호출 합니다.
	 */
	protected final void updateChildren(FrameBuffer fb, long eventTime, long presentationUs) {
		for(Filter child : mChildList) {
			if(child.isEnabled())
			child.update(fb, eventTime, presentationUs);
		}
	}

	/** 계층 트리의 모든 자식 업데이트를 한다. **/
	protected final void updateChildrenRecursive(FrameBuffer fb, long eventTime, long presentationUs) {
		// A disabled child skips updates for its whole subtree. Visibility is not checked, so
		// hidden filters still update.
		for (Filter child : mChildList) {
			if(child.isEnabled()) {
				child.update(fb, eventTime, presentationUs);
				child.updateChildrenRecursive(fb, eventTime, presentationUs);
			}
		}
	}

	/**
	 * 필터가 초기화 되어 있고 활성화 되어 있는 경우에만 업데이트 작업을 합니다.
	 * @param eventTime 마이크로 초 단위의 경과 시간
	 * @param pts micro second pts
	 */
	final void updateInternal(FrameBuffer fb, long eventTime, long pts) {
		// Visibility is not required, so a hidden filter keeps its state current.
		if(mInitialized && mEnabled) {
			update(fb, eventTime, pts);
		}
	}
	
	protected Filter mParent;
	protected final LinkedList<Filter> mChildList = new LinkedList<Filter>();
	
	/**
	 * Starts disabled; FilterManager skips disabled filters until addChild or setEnabled(true)
	 * runs.
	 */
	protected boolean mEnabled = false;
	protected boolean mVisible = true;
	protected String mId;
	protected Object mUserObject;	

	private boolean mInitialized = false;
	/**
	 * One control per filter, returned by getFilterControl unless a subclass overrides it.
	 */
	private final IFilterControl mDefaultControl = new WeakFilterControl(this);
	private final UUID mUUID = UUID.randomUUID();

}

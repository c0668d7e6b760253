package com.navercorp.vtech.vodsdk.filter.engine;

import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer;

/**
 * 사용자 정의 필터를 만들기 위해 이 클래스를 상속 합니다. 프레임 버퍼 대신 크기와 시간 값만 전달 받습니다.
 */

public abstract class CustomFilter extends Filter {
	public CustomFilter(String id) {
		super(id);
	}

	/**
	 * 필터의 초기화를 재정의 합니다. 현재 프레임 버퍼의 너비와 높이가 전달 됩니다.
	 */
	protected abstract void init(int videoWidth, int videoHeight);

	/**
	 * Final so a subclass cannot bypass init; the frame buffer is reduced to its width and height
	 * before init is called.
	 */
	@Override
	protected final void initialize(FrameBuffer currentFb) {
		init(currentFb.getWidth(), currentFb.getHeight());
	}

	/**
	 * 필터의 상태를 업데이트 합니다.
	 */
	protected abstract void update(long eventTime, long presentationUs);

	/**
	 * Final: the frame buffer is dropped and only the two times reach the subclass overload, here
	 * and in render.
	 */
	@Override
	protected final void update(FrameBuffer currentFb, long eventTime,
			long presentationUs) {
		update(eventTime, presentationUs);
	}

	/**
	 * 필터를 렌더링 합니다.
	 */
	protected abstract void render(long eventTime, long presentationUs);

	@Override
	protected final void render(FrameBuffer currentFb, long eventTime,
			long presentationUs) {
		render(eventTime, presentationUs);
	}
}

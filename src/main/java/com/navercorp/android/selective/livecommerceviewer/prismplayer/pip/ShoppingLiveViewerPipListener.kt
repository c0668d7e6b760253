package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip

/**
 * Pip 관련 콜백을 외부에 전달하는 리스트너 인터페이스
 */
interface ShoppingLiveViewerPipListener {

    /**
     * PIP 모드가 변경될 때 호출됨
     * @param pip true: PIP 모드 활성화, false: PIP 모드 비활성화
     */
    fun onPipModeChanged(pip: Boolean) {}

    /**
     * PIP 모드 진입 요청 시 권한 체크가 필요할 때 호출됨
     *
     * @param checkPermission 권한 설정 화면 이동 함수 (람다)
     */
    fun onPermissionCheckRequested(checkPermission: () -> Unit) {}

    /**
     * PIP 모드 전환 요청이 성공했을 때 호출됨
     */
    fun onPipSuccess() {}

    /**
     * 새로고침 버튼 클릭 시 호출됨
     */
    fun onPipRefreshClicked() {}
}

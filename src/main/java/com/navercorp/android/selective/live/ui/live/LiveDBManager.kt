package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.tools.extension.launch
import com.navercorp.android.selective.live.model.live.room.LiveEntity
import com.navercorp.android.selective.live.model.live.room.LiveInfoDao
import com.navercorp.android.selective.live.model.live.room.LiveInfoRoomDb
import com.navercorp.android.selective.live.tools.LiveConfigManager
import java.util.Date

class LiveDBManager(private val saveAction: ((LiveEntity) -> Unit)? = null) {
    companion object {
        /** 중단되기 전인지의 여부를 체크하기 위해 주기적으로 DB에 정보를 저장할 간격 */
        private const val HANDLER_INTERVAL = 1000L // 1,000ms
    }

    /** LiveInfoDao의 초기화를 실제 사용 시점으로 늦춘다. */
    private val liveInfoDao: LiveInfoDao by lazy {
        LiveInfoRoomDb.getDatabase().getLiveInfoDao()
    }
    private var entity: LiveEntity = LiveEntity()

    private val saveHandler = InfiniteHandler(HANDLER_INTERVAL, true) {
        save()
    }

    /**
     * 현재 라이브 정보를 DB에 저장 또는 업데이트한다.
     * saveAction이 null이 아닌 경우 saveAction을 먼저 실행후 entity를 DB에 저장한다.
     */
    private fun save() {
        // Without saveAction, neither periodic saves nor saveOnce write anything; only
        // setLiveStartDate still inserts.
        if (saveAction == null)
            return

        launch {
            // saveAction runs first so that whatever it changes on entity is what gets inserted.
            saveAction.invoke(entity)
            liveInfoDao.insert(entity)
        }
    }

    /**
     * 비동기로 라이브 정보를 DB에서 삭제한다.
     */
    fun delete(liveEntity: LiveEntity = entity) {
        launch {
            liveInfoDao.delete(liveEntity)
        }
    }

    fun finish() {
        // Periodic saves are stopped before deleting, so no further saves are scheduled after the
        // row is removed.
        stop()
        // Deletes the entity held at call time, the one start loaded or created.
        delete()
    }

    /**
     * 현재 flavor와 방송자 ID에 맞는 라이브 정보를 가져온다. DB를 호출하므로 메인 스레드를 block할 수 있으므로 유의!
     */
    fun get(): LiveEntity? {
        return liveInfoDao.getLiveInfo(
            LiveConfigManager.broadcasterId,
            BuildHelper.getFlavor().name
        )
    }

    /**
     * DB에서 현재 flavor의 모든 라이브 정보를 가져온다. 필요 시 동기로 호출하므로 메인 스레드를 block할 수 있으므로 유의!
     */
    fun getAllLiveInfo(): List<LiveEntity>? {
        return liveInfoDao.getAllLiveInfo(BuildHelper.getFlavor().name)
    }

    fun getAppBackgroundedTime(): Long {
        // Returns -1 when nothing is stored.
        return get()?.appBackgroundedTime ?: -1
    }

    /**
     * 현재 방송자의 라이브 정보는 없고 다른 라이브 정보가 존재하는지의 여부를 반환한다. DB를 호출하므로 메인
     * 스레드를 block할 수 있으므로 유의!
     */
    fun isOtherLiveExist(): Boolean {
        // True only when nothing is stored for the current broadcaster but this flavor has other
        // entries; this runs two queries.
        return get() == null && !getAllLiveInfo().isNullOrEmpty()
    }

    /**
     * 재시작 만료 여부를 간편히 확인할 수 있도록 LiveEntity의 isRestartExpired의 래퍼(wrapper) 함수.
     */
    fun isRestartExpired(): Boolean {
        return get()?.isRestartExpired() ?: false
    }

    /**
     * 실제 DB 조회 결과 내부적으로 live 이어받기를 해야 하는지 여부를 반환한다. 현재 방송 중인 라이브가 있다면
     * 중단 이벤트 발생 후 다시 방송을 시작하려는 것을 의미한다. DB를 호출하므로 메인 스레드를 block할 수 있으므로 유의!
     */
    fun needLiveRestart(): Boolean {
        return get() != null
    }

    /**
     * 저장된 라이브 정보가 없으면 false, 있으면 해당 정보의 needRestartLive 결과를 반환한다.
     */
    fun needRestartLive(): Boolean {
        return get()?.needRestartLive() ?: false
    }

    /**
     * setLiveStartDate 함수 등으로 변경된 LiveInfo를 즉시 DB에 반영하고 싶을 때 호출한다.
     * 주기적으로 최신 정보 저장하도록 1초 간격으로 save를 호출중이나, save간 딜레이를 없애고 즉시 저장할 필요가 있을 때 사용한다.
     */
    fun saveOnce() {
        save()
    }

    fun setLiveStartDate() {
        launch {
            entity.startDate = Date()
            liveInfoDao.insert(entity)
        }
    }

    /**
     * **주기적으로** 현재 라이브 정보를 로컬 DB에 저장 또는 업데이트하기 위해 start를 호출한다.
     * DB에 저장된 라이브 정보가 있으면 이어서 사용하고, 없으면 새 정보로 시작한다.
     *
     * <p>
     * 중단 후 다시 방송을 시작하기 위해 호출하기 전, needRestartLive()를 호출하여 이어서 방송할지 여부 먼저 확인한다!
     */
    fun start() {
        launch {
            // The handler starts only after entity is assigned, so periodic saves write the
            // restored entity rather than a blank one.
            entity = get() ?: LiveEntity()
            saveHandler.start()
        }
    }

    fun stop() {
        saveHandler.stop()
    }
}

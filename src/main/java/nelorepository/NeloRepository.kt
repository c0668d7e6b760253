package nelorepository

/**
 * Sends the SDK's logs.
 */
interface NeloRepository {
    suspend fun sendLog(message: String): Boolean
}

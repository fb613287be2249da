package akka.persistence.r2dbc.journal

/**
 * One event of a persistence id, as a journal row: its global ordering, its sequence number
 * within the persistence id, the serialized event and its tags.
 */
final case class JournalEntry(
    ordering: Long,
    persistenceId: String,
    sequenceNumber: Long,
    eventPayload: Array[Byte],
    tags: Set[String] = Set.empty
)

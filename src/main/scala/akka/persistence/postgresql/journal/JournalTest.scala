/*
 * Sets up sample Akka persistence writes, PostgreSQL journal entries, an R2DBC connection factory
 * and an actor system with a materializer, then runs a few Option and List experiments that print
 * to the console. The actor system and materializer are built at startup and shut down at the end,
 * so the JVM can exit after the prints.
 */
package akka.persistence.postgresql.journal

import java.time.Instant

import akka.actor.ActorSystem
import akka.persistence.r2dbc.journal.JournalEntry
import akka.persistence.{AtomicWrite, PersistentRepr}
import akka.persistence.journal.Tagged
import akka.stream.Materializer
import com.typesafe.config.ConfigFactory
import io.r2dbc.postgresql.{PostgresqlConnectionConfiguration, PostgresqlConnectionFactory}

import scala.collection.immutable

object JournalTest extends App {

  /**
   * Holds two atomic writes: the first groups sequence numbers 1 and 2 of "foo", both tagged with
   * two tags, and the second is one tagged event for "bar".
   */
  val first: immutable.Seq[AtomicWrite] =
    AtomicWrite(
      List(
        PersistentRepr(Tagged("foo", Set("FooTag", "FooTagTwo")), 1, "foo"),
        PersistentRepr(Tagged("foo2", Set("FooTag", "FooTagTwo")), 2, "foo")
      )
    ) ::
      AtomicWrite(PersistentRepr(Tagged("bar", Set("BarTag")), 2, "bar")) ::
      Nil

  val second: immutable.Seq[AtomicWrite] =
    AtomicWrite(PersistentRepr("bax", 3, "bax")) ::
      AtomicWrite(PersistentRepr("baz", 4, "baz")) ::
      Nil

  val cf = new PostgresqlConnectionFactory(
    PostgresqlConnectionConfiguration
      .builder()
      .host("localhost")
      .username("postgres")
      .password("PASSWORD")
      .database("db")
      .preparedStatementCacheQueries(5000)
      .build()
  )

  /**
   * Java serialization is switched on in front of the application config, and resolve() applies
   * any substitutions after the merge.
   */
  implicit val system = ActorSystem(
    "ExampleSystem",
    ConfigFactory
      .parseString("""
        |akka.actor.allow-java-serialization = on
      """.stripMargin)
      .withFallback(ConfigFactory.defaultApplication())
      .resolve()
  )

  implicit val mat = Materializer(system)

  /**
   * Epoch seconds give a persistence id that differs between runs started in different seconds.
   */
  val pId = s"foo-${Instant.now().getEpochSecond}"

  /**
   * Orderings step by two (1, 3, 5) while sequence numbers step by one; events2 carries on with 7,
   * 9, 11 and sequence numbers 4 to 6.
   */
  val events = List(
    JournalEntry(
      ordering = 1,
      persistenceId = pId,
      sequenceNumber = 1,
      eventPayload = "test-value".getBytes,
    ),
    JournalEntry(
      ordering = 3,
      persistenceId = pId,
      sequenceNumber = 2,
      eventPayload = "test-value-2".getBytes,
    ),
    JournalEntry(
      ordering = 5,
      persistenceId = pId,
      sequenceNumber = 3,
      eventPayload = "test-value-3".getBytes,
    ),
  )

  val events2 = List(
    JournalEntry(
      ordering = 7,
      persistenceId = pId,
      sequenceNumber = 4,
      eventPayload = "test-value-4".getBytes,
    ),
    JournalEntry(
      ordering = 9,
      persistenceId = pId,
      sequenceNumber = 5,
      eventPayload = "test-value-5".getBytes,
    ),
    JournalEntry(
      ordering = 11,
      persistenceId = pId,
      sequenceNumber = 6,
      eventPayload = "test-value-6".getBytes,
    ),
  )

  /**
   * Same ids, orderings and payloads as events, but each entry also carries the tag "FooEvent".
   */
  val eventsWithTags = List(
    JournalEntry(
      ordering = 1,
      persistenceId = pId,
      sequenceNumber = 1,
      eventPayload = "test-value".getBytes,
      tags = Set("FooEvent"),
    ),
    JournalEntry(
      ordering = 3,
      persistenceId = pId,
      sequenceNumber = 2,
      eventPayload = "test-value-2".getBytes,
      tags = Set("FooEvent"),
    ),
    JournalEntry(
      ordering = 5,
      persistenceId = pId,
      sequenceNumber = 3,
      eventPayload = "test-value-3".getBytes,
      tags = Set("FooEvent"),
    ),
  )

  Thread.sleep(2000)

  Some("foo")

  // ++ on two Options makes a two-element collection, so head gives "Karamba".
  println(s"And this: ${(Some("Karamba") ++ Some("Abc")).head}")

  /**
   * Both generators are Some, so z is Some("FooKaramba"); a None in either one would make z None.
   */
  val z = for {
    x <- Some("Foo")
    y <- Some("Karamba")
  } yield x + y

  println(s"Z is: $z")

  // flatten drops the None, and reduce joins the rest into "fun;more fun"; reduce throws on an
  // empty list.
  println(s"What do we have: ${List(Some("fun"), None, Some("more fun")).flatten.reduce(_ + ";" + _)}")

  // flatten[String] fixes the element type of an all-None list, and reduceOption returns None for
  // the empty result instead of throwing.
  println(s"What do we have: ${List(None, None, None).flatten[String].reduceOption(_ + ";" + _)}")

  val x: Option[String] = Some("Karamba")

  // fold runs its function on the Some and prints "Karamba;five"; for a None it would print
  // "five".
  println(x.fold("five")(_ + ";five"))

  // The materializer is stopped first, then terminate() stops the actor system, whose threads
  // would otherwise keep the JVM running.
  mat.shutdown()
  system.terminate()

}

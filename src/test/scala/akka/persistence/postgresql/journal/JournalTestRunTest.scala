/*
 * Runs JournalTest's main with console output captured, waits for its actor system to stop, then
 * checks the five printed lines in order, ignoring Akka log lines.
 */
package akka.persistence.postgresql.journal

import java.io.ByteArrayOutputStream

import org.junit.Assert.assertEquals
import org.junit.Test

import scala.concurrent.Await
import scala.concurrent.duration._

class JournalTestRunTest {

  @Test
  def mainPrintsItsFiveLinesAndTerminatesTheSystem(): Unit = {
    val out = new ByteArrayOutputStream()
    // Console.withOut redirects only Scala Console output, and only while main runs.
    Console.withOut(out)(JournalTest.main(Array.empty))
    // Asserting only after termination means the system has fully stopped; Await.result throws if
    // that takes over ten seconds.
    Await.result(JournalTest.system.whenTerminated, 10.seconds)
    assertEquals(
      List(
        "And this: Karamba",
        "Z is: Some(FooKaramba)",
        "What do we have: fun;more fun",
        "What do we have: None",
        "Karamba;five"
      ),
      out.toString.linesIterator.filterNot(_.startsWith("[")).toList // Akka's log lines start with [
    )
  }
}

/*
 * Wraps plain and suspending blocks in spans from the globally registered OpenTelemetry tracer.
 * Each span ends in finally, even when the block throws.
 */
package fleet.reporting.shared.tracing

import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.extension.kotlin.asContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * A getter, so each call asks the global registry afresh.
 */
private val tracer get() = GlobalOpenTelemetry.getTracer("fleet")

/**
 * Runs [block] inside an OpenTelemetry span named [name].
 */
fun <T> span(name: String, block: () -> T): T {
  val span = tracer.spanBuilder(name).startSpan()
  try {
    // use closes the scope before finally ends the span.
    return span.makeCurrent().use { block() }
  } finally {
    span.end()
  }
}

/**
 * Runs the suspending [block] inside an OpenTelemetry span named [name], carried by the coroutine context.
 */
suspend fun <T> spannedScope(name: String, block: suspend CoroutineScope.() -> T): T {
  val span = tracer.spanBuilder(name).startSpan()
  try {
    return withContext(span.asContextElement(), block)
  } finally {
    span.end()
  }
}

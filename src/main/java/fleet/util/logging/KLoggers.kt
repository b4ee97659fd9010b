/*
 * Names loggers by class. Classes without a qualified name, such as anonymous ones, share "fleet".
 */
package fleet.util.logging

import io.github.oshai.kotlinlogging.KotlinLogging
import kotlin.reflect.KClass

typealias KLogger = io.github.oshai.kotlinlogging.KLogger

object KLoggers {
  fun logger(owner: KClass<*>): KLogger = KotlinLogging.logger(owner.qualifiedName ?: "fleet")
}

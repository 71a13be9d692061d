/*
 * Contract for an object that exposes one Backend through a property.
 */
package cc.join.features.base

import cc.join.backend.Backend

interface BackendProvider {
  val backend: Backend
}

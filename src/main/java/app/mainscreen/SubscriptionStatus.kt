/*
 * Four subscription states: a failure carrying an AppError, pending, cancelled, or success.
 */
package app.mainscreen

import app.error.AppError

sealed class SubscriptionStatus {
    data class Fail(val error: AppError): SubscriptionStatus()
    object Pending: SubscriptionStatus()
    object Cancelled: SubscriptionStatus()
    object Success: SubscriptionStatus()
}

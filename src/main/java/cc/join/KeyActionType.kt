/*
 * Key action kinds with their API strings, including a generic one without a call to action.
 */
package cc.join

enum class KeyActionType(val apiName: String) {
    AthleticProfile("athletic_profile"),
    ChoosePlan("choose_plan"),
    ConnectAccounts("connect_accounts"),
    SetAvailability("set_availability"),
    GenericWithoutCTA("generic_without_call_to_action")
}

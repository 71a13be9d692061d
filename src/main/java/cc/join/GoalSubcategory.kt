package cc.join

/** Goal subcategory as the backend names it; kept as the raw string. */
data class GoalSubcategory(val value: String)

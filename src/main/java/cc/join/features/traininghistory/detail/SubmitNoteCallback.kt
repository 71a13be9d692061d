package cc.join.features.traininghistory.detail

internal class SubmitNoteCallback(private val model: TrainingHistoryDetailViewModel) :
    Function1<String, Unit> {
    override fun invoke(it: String) {
        // The string goes unchanged to onActivitySourceClicked; nothing is checked here.
        model.onActivitySourceClicked(it)
    }
}

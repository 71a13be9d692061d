package cc.join.ui.theme.utils

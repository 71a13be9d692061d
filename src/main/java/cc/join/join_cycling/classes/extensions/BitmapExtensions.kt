package cc.join.join_cycling.classes.extensions

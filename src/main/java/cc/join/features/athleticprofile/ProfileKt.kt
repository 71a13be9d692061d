package cc.join.features.athleticprofile
